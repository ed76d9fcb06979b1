/*
 * Serializable response payload carrying one group_id string field.
 */
package com.example.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateGroupRes(
    val group_id: String
)
