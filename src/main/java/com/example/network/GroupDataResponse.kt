/*
 * Kotlinx-serializable payload bundling one group's name, users, bills, bill shares and
 * settlements together.
 */
package com.example.network

import kotlinx.serialization.Serializable

@Serializable
data class GroupDataResponse(
    val group_name: String,
    val users: List<UserDto>,
    val bills: List<BillDto>,
    val bill_shares: List<BillShareDto>,
    val settlements: List<SettlementDto>
)
