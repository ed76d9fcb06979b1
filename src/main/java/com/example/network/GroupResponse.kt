/*
 * Serializable group summary whose snake_case property names serve as JSON keys.
 */
package com.example.network

import kotlinx.serialization.Serializable

@Serializable
data class GroupResponse(
    val id: String,
    val name: String,
    val created_at: String
)
