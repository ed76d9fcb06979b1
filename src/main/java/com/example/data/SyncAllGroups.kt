/*
 * Starts one sync per group concurrently in the given scope and suspends until every one has
 * finished.
 */
package com.example.data

import com.example.network.GroupResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun GroupRepository.syncAllGroups(scope: CoroutineScope, myGroups: List<GroupResponse>) {
    myGroups.map { group ->
        scope.async { syncGroupData(group) }
    }.awaitAll()
}
