/*
 * Hands all repository group ids to WebSocketManager.connectAll; any exception's stack trace is
 * printed and swallowed.
 */
package com.example

import com.example.data.getGroupIds
import com.example.network.WebSocketManager

internal suspend fun MainActivity.connectAllGroupsFromLifecycle() {
    try {
        WebSocketManager.connectAll(groupRepository.getGroupIds())
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
