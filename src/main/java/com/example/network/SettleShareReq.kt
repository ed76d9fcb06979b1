/*
 * Serializable request body carrying one flag for a share's settled state.
 */
package com.example.network

import kotlinx.serialization.Serializable

@Serializable
data class SettleShareReq(val is_settled: Boolean)
