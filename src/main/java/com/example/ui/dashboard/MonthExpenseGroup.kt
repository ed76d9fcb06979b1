/*
 * Holds one month's bills with a key, two labels, paisa total and bill count.
 */
package com.example.ui.dashboard

import com.example.network.BillDto

data class MonthExpenseGroup(
    val key: String,
    val label: String,
    val shortLabel: String,
    val totalPaisa: Long,
    val billCount: Int,
    val bills: List<BillDto>,
)
