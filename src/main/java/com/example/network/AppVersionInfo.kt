/*
 * Serializable app version record; its defaults fill any keys missing from decoded input.
 */
package com.example.network

import kotlinx.serialization.Serializable

@Serializable
data class AppVersionInfo(
    val version_code: Int = 1,
    val version_name: String = "1.0.0",
    val download_url: String = "",
    val release_notes: String? = null,
    val force_update: Boolean = false
)
