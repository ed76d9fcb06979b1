/*
 * One user's owed amount on a bill, linked through billId.
 */
package com.example.data.local

data class BillShareEntity(
    val id: String,
    val billId: String,
    val userId: String,
    val amountOwed: Long,
    val isSettled: Boolean,
    val settledAt: String?
)
