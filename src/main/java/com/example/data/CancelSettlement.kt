package com.example.data

import com.example.network.ApiClient

/**
 * Withdraws a settlement request the user sent, then refreshes.
 */
suspend fun GroupRepository.cancelSettlement(groupId: String, settlementId: String) {
    ApiClient.api.deleteSettlement(groupId, settlementId)
    refreshData()
}
