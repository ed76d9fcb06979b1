package com.example.data

import com.example.network.ApiClient
import com.example.network.MarkBillPaidReq

/**
 * Marks the whole bill paid on the server, then in Room.
 */
suspend fun GroupRepository.markBillAsPaid(groupId: String, billId: String) {
    ApiClient.api.markBillAsPaid(groupId, billId, MarkBillPaidReq(true))
    groupDao.updateBillPaidStatus(billId, true)
}
