/*
 * Serializable request body that sends one token string under the JSON key token.
 */
package com.example.network

import kotlinx.serialization.Serializable

@Serializable
data class FcmTokenReq(
    val token: String
)
