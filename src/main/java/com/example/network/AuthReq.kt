/*
 * Serializable auth request: username is required, while password may be omitted or null.
 */
package com.example.network

import kotlinx.serialization.Serializable

@Serializable
data class AuthReq(
    val username: String,
    val password: String? = null
)
