/*
 * Holds an auth token and a user id as one serializable record.
 */
package com.example.network

import kotlinx.serialization.Serializable

@Serializable
data class AuthRes(val auth_token: String, val user_id: String)
