/*
 * Carries one group_id string, serialized under that exact snake_case key.
 */
package com.example.network

import kotlinx.serialization.Serializable

@Serializable
data class JoinGroupReq(val group_id: String)
