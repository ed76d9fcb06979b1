/*
 * Polls each group's version every 8 seconds while the scope is active, a user is logged in, a
 * group is selected and the app is resumed. It refreshes repository data when any version differs
 * from its last seen value. Group ids load once, with another attempt on each pass while the list
 * is empty. Every third pass reconnects all sockets after 45 seconds of silence.
 */
package com.example

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.fetchGroupVersion
import com.example.data.getGroupIds
import com.example.network.WebSocketManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun MainActivity.pollGroupVersions(
    scope: CoroutineScope,
    isLoggedIn: State<Boolean>,
    currentGroupId: State<String?>,
    isAppResumed: MutableState<Boolean>
) {
    var groups: List<String> = emptyList()
    // Holds the last version seen for each group. A group's first version only seeds this map and
    // never triggers a refresh.
    val knownVersions = mutableMapOf<String, String>()
    var ticks = 0
    while (
        scope.isActive &&
        isLoggedIn.value &&
        currentGroupId.value != null &&
        isAppResumed.value
    ) {
        try {
            if (groups.isEmpty()) {
                groups = groupRepository.getGroupIds()
            }

            // Watchdog for socket drift
            ticks++
            if (ticks % 3 == 0) {
                val silent = WebSocketManager.timeSinceLastMessageMs
                if (silent > 45_000L) {
                    Log.w("LiveSync", "WebSocket silent for >45s - forcing reconnect")
                    groups.forEach {
                        WebSocketManager.forceReconnect(it)
                    }
                }
            }

            var changed = false
            groups.forEach { groupId ->
                val current = groupRepository.fetchGroupVersion(groupId) ?: return@forEach
                val prior = knownVersions[groupId]
                if (prior != null && prior != current) {
                    changed = true
                }
                knownVersions[groupId] = current
            }
            if (changed) {
                groupRepository.refreshData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!scope.isActive) break
        delay(8000L)
    }
}
