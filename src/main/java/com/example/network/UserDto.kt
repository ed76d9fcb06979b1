/*
 * Holds one user record in a form kotlinx.serialization can encode and decode.
 */
package com.example.network

import kotlinx.serialization.Serializable

/**
 * Without defaults, id, username and is_deleted must be present; the missing others decode as
 * empty strings.
 */
@Serializable
data class UserDto(
    val id: String,
    val group_id: String = "",
    val username: String,
    val is_deleted: Boolean,
    val joined_at: String = "",
    val created_at: String = ""
)
