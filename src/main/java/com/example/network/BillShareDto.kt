package com.example.network

import kotlinx.serialization.Serializable

/**
 * One member's share of a bill; settled_at stays null until the share is settled.
 */
@Serializable
data class BillShareDto(
    val id: String,
    val bill_id: String,
    val user_id: String,
    val amount_owed: Long,
    val is_settled: Boolean,
    val settled_at: String? = null
)
