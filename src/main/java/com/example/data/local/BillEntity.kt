/*
 * Immutable record of one group bill, holding its total as a Long and a deletion flag.
 */
package com.example.data.local

data class BillEntity(
    val id: String,
    val groupId: String,
    val uploadedBy: String,
    val paidBy: String,
    val title: String,
    val totalAmount: Long,
    val category: String = "General",
    val isDeleted: Boolean,
    val createdAt: String,
    val editedAt: String?,
    val isMarkedAsPaid: Boolean = false
)
