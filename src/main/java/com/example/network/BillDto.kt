/*
 * Describes one bill as a serializable record, with timestamps kept as plain strings.
 */
package com.example.network

import kotlinx.serialization.Serializable

/**
 * Because category and is_marked_as_paid have defaults, input that lacks them still decodes.
 */
@Serializable
data class BillDto(
    val id: String,
    val group_id: String,
    val uploaded_by: String,
    val paid_by: String,
    val title: String,
    val total_amount: Long,
    val category: String = "General",
    val is_deleted: Boolean,
    val created_at: String,
    val edited_at: String?,
    val is_marked_as_paid: Boolean = false
)
