/*
 * Merges locally stored group rows into one network-shaped response, converting each entity list
 * to DTOs while keeping its order.
 */
package com.example.data

import com.example.data.local.BillEntity
import com.example.data.local.BillShareEntity
import com.example.data.local.GroupMetadataEntity
import com.example.data.local.SettlementEntity
import com.example.data.local.UserEntity
import com.example.network.GroupDataResponse

fun combineGroupData(
    groups: List<GroupMetadataEntity>,
    users: List<UserEntity>,
    bills: List<BillEntity>,
    billShares: List<BillShareEntity>,
    settlements: List<SettlementEntity>
): GroupDataResponse {
    // Only exactly one group supplies its own name; zero groups or several, such as three, fall
    // back to the combined label.
    val finalGroupName = if (groups.isEmpty() || groups.size > 1) "All Groups" else groups.first().name
    return GroupDataResponse(
        group_name = finalGroupName,
        users = users.map { it.toDto() },
        bills = bills.map { it.toDto() },
        bill_shares = billShares.map { it.toDto() },
        settlements = settlements.map { it.toDto() }
    )
}
