package com.example

import com.example.network.WebSocketManager

internal suspend fun MainActivity.collectWsEvents() {
    WebSocketManager.events.collect { event ->
        val currentId = authRepository.getUserId()
        val currentUsername = authRepository.getUsername()
        
        // Ensure case-insensitive and identity-based comparison
        val isFromSelf = if (event.actorId != null) {
            // Matching by actorId is preferred; the username comparison only applies when the
            // event carries no actorId, and a blank actor never counts as self.
            currentId != null && event.actorId.equals(currentId, ignoreCase = true)
        } else {
            currentUsername != null && event.actor.isNotBlank() && event.actor.equals(currentUsername, ignoreCase = true)
        }

        android.util.Log.d("Notification", "Event received: type=${event.type}, actor=${event.actor}, isSelf=$isFromSelf, targets=${event.targetUsers}")

        // Show notification only if not self and not a connected message
        if (!isFromSelf && event.type != "connected" && event.message.isNotBlank()) {
            // Check if targetUsers is specified and if current user is in the list
            val shouldNotify = if (event.targetUsers.isNullOrEmpty() || currentId == null) {
                true
            } else {
                event.targetUsers.any { it.equals(currentId, true) }
            }

            if (shouldNotify) {
                android.util.Log.d("Notification", "Triggering local notification: ${event.message}")
                localNotifier.showNotification(event)
            } else {
                android.util.Log.d("Notification", "Event skipped - current user is not in target list")
            }
        }

        // Always refresh data when any event comes in
        try {
            groupRepository.refreshData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
