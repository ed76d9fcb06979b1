/*
 * Serializable payload where id defaults to null when omitted, but nullable note has no default,
 * so decoding requires it.
 */
package com.example.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateSettlementReq(
    val id: String? = null,
    val to_user: String,
    val amount: Long,
    val note: String?
)
