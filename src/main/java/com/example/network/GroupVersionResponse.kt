/*
 * Holds one version string, decoded by kotlinx.serialization from a "version" key.
 */
package com.example.network

import kotlinx.serialization.Serializable

@Serializable
data class GroupVersionResponse(val version: String)
