/*
 * Serializable request payload holding the single group_name field.
 */
package com.example.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateGroupReq(
    val group_name: String
)
