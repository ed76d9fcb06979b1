/*
 * Wraps a single is_paid flag, encoded by kotlinx.serialization under key "is_paid".
 */
package com.example.network

import kotlinx.serialization.Serializable

@Serializable
data class MarkBillPaidReq(val is_paid: Boolean)
