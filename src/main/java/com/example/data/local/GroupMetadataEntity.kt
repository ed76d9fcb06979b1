package com.example.data.local

/**
 * A group's id and display name, one row per group in group_metadata.
 */
data class GroupMetadataEntity(
    val id: String,
    val name: String
)
