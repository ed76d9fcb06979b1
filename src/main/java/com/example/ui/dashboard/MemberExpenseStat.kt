/*
 * Holds one member's spending summary: paisa total, count and percentage share.
 */
package com.example.ui.dashboard

data class MemberExpenseStat(
    val userId: String,
    val name: String,
    val totalPaisa: Long,
    val count: Int,
    val percentage: Float
)
