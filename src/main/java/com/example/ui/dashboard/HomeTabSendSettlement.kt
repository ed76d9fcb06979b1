/*
 * Sends a settlement request for the user's group and then shows a short toast naming that user.
 */
package com.example.ui.dashboard

import kotlinx.coroutines.CoroutineScope
import kotlin.math.abs

internal class HomeTabSendSettlement(
    private val groupRepository: com.example.data.GroupRepository,
    private val user: com.example.network.UserDto,
    private val net: Long,
    private val context: android.content.Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // abs sends only the size of net, so -500 goes as 500.
        groupRepository.createSettlementRequest(user.group_id, user.id, abs(net), null)
        // If the request call throws, this toast is never shown.
        android.widget.Toast.makeText(context, "Settlement request sent to ${user.username}", android.widget.Toast.LENGTH_SHORT).show()
    }
}
