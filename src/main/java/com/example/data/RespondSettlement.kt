package com.example.data

import com.example.network.ApiClient
import com.example.network.RespondSettlementReq

/**
 * Accepts or declines a settlement request sent to the user, then refreshes.
 */
suspend fun GroupRepository.respondSettlement(groupId: String, settlementId: String, accepted: Boolean) {
    ApiClient.api.respondSettlement(groupId, settlementId, RespondSettlementReq(accepted))
    refreshData()
}
