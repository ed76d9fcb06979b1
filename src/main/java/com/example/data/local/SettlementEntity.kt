/*
 * Holds one settlement between two group users, with status defaulting to CONFIRMED.
 */
package com.example.data.local

data class SettlementEntity(
    val id: String,
    val groupId: String,
    val fromUser: String,
    val toUser: String,
    val amount: Long,
    val note: String?,
    val isUndone: Boolean,
    val undoneBy: String?,
    val createdAt: String,
    val status: String = "CONFIRMED"
)
