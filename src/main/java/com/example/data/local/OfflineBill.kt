/*
 * Immutable locally built bill; defaults give each new instance a random UUID syncId and current
 * epoch-millisecond createdAt.
 */
package com.example.data.local

import java.util.UUID

/**
 * Participants and shares are each stored as a single string.
 */
data class OfflineBill(
    val localId: Int = 0,
    val syncId: String = UUID.randomUUID().toString(),
    val groupId: String,
    val title: String,
    val totalAmount: Long,
    val category: String = "General",
    val participants: String,
    val paidBy: String = "",
    val sharesJson: String = "",
    val isMarkedAsPaid: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
)
