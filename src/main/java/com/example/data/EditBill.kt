/*
 * Updates an existing bill by id on the server; unlike creation, no client sync id is sent.
 */
package com.example.data

import com.example.network.ApiClient
import com.example.network.EditBillReq

suspend fun GroupRepository.editBill(groupId: String, billId: String, title: String, amount: Long, category: String, shares: Map<String, Long>, paidBy: String) {
    ApiClient.api.editBill(groupId, billId, EditBillReq(title, amount, category, shares, paidBy))
}
