/*
 * Serializable request body carrying the edited fields of a bill.
 */
package com.example.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * total_amount is written to and read from JSON under the key amount, not its property name.
 */
@Serializable
data class EditBillReq(
    val title: String,
    @SerialName("amount") val total_amount: Long,
    val category: String,
    val shares: Map<String, Long>,
    val paid_by: String
)
