/*
 * Sends a new bill to the server, passing every argument unchanged into the request body.
 */
package com.example.data

import com.example.network.ApiClient
import com.example.network.CreateBillReq

suspend fun GroupRepository.createBill(groupId: String, clientSyncId: String, title: String, amount: Long, category: String, shares: Map<String, Long>, paidBy: String) {
    ApiClient.api.createBill(groupId, CreateBillReq(clientSyncId, title, amount, category, shares, paidBy))
}
