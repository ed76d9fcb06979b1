package com.example.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Like EditBillReq, total_amount goes out under the JSON key "amount"; client_sync_id lets the
 * server recognise a queued bill that is sent again.
 */
@Serializable
data class CreateBillReq(
    val client_sync_id: String,
    val title: String,
    @SerialName("amount") val total_amount: Long,
    val category: String,
    val shares: Map<String, Long>,
    val paid_by: String
)
