/*
 * Wraps one accepted flag, serialized as a single-field object under "accepted".
 */
package com.example.network

import kotlinx.serialization.Serializable

@Serializable
data class RespondSettlementReq(val accepted: Boolean)
