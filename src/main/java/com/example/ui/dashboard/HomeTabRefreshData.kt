/*
 * Refreshes the group repository's data, then clears the shared refreshing flag.
 */
package com.example.ui.dashboard

import kotlinx.coroutines.CoroutineScope

internal class HomeTabRefreshData(
    private val groupRepository: com.example.data.GroupRepository,
    private val isRefreshing: androidx.compose.runtime.MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
             groupRepository.refreshData()
        } finally {
             // Runs in finally, so the flag clears even if the refresh throws or is cancelled.
             setHomeTabIsRefreshing(isRefreshing, value = false)
        }
    }
}
