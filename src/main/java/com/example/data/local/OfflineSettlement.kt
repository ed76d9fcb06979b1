/*
 * Immutable locally built payment to toUser; status defaults to PENDING and syncId to a fresh
 * random UUID.
 */
package com.example.data.local

import java.util.UUID

data class OfflineSettlement(
    val localId: Int = 0,
    val syncId: String = UUID.randomUUID().toString(),
    val groupId: String,
    val toUser: String,
    val amount: Long,
    val note: String?,
    val status: String = "PENDING",
    val createdAt: Long = System.currentTimeMillis()
)
