package com.example.data

import com.example.data.local.BillComment

/**
 * Stores a comment on a bill in Room only; comments never reach the server.
 */
suspend fun GroupRepository.addComment(billId: String, username: String, content: String) {
    groupDao.insertComment(BillComment(billId = billId, username = username, content = content))
}
