/*
 * Serializable record of a payment between two group members, including undo details.
 */
package com.example.network

import kotlinx.serialization.Serializable

/**
 * Decoding input without status yields CONFIRMED.
 */
@Serializable
data class SettlementDto(
    val id: String,
    val group_id: String,
    val from_user: String,
    val to_user: String,
    val amount: Long,
    val note: String?,
    val is_undone: Boolean,
    val undone_by: String?,
    val created_at: String,
    val status: String = "CONFIRMED"
)
