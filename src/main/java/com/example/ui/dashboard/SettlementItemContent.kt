/*
 * Draws one row of a lazy settlement list as a bordered card. An instance holds the list, the
 * group data and an undo callback. The list calls it with its item scope and an index. It looks up
 * both users' display names in the group data and passes them, with the settlement and callback,
 * to SettlementHistoryCardContent.
 */
package com.example.ui.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.network.GroupDataResponse
import com.example.network.SettlementDto
import com.example.network.UserDto

internal class SettlementItemContent(
    private val items: List<SettlementDto>,
    private val data: GroupDataResponse,
    private val onUndo: (SettlementDto) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // index must be a valid position in items, or this throws.
        val settlement: SettlementDto = items[index]
        val fromUser: UserDto? = data.users.firstOrNull { it.id == settlement.from_user }
        // A user id not found in data.users falls back to the literal "User".
        val fromName: String = fromUser?.let { displayUsername(it) } ?: "User"
        val toUser: UserDto? = data.users.firstOrNull { it.id == settlement.to_user }
        val toName: String = toUser?.let { displayUsername(it) } ?: "User"
        // Undone settlements are drawn dimmed
        val modifier: Modifier = with(scope) {
            // animateItem is only reachable through the LazyItemScope receiver, so it must sit
            // inside with(scope).
            Modifier.fillMaxWidth().animateItem()
        }.alpha(if (settlement.is_undone) 0.6f else 1.0f)
        val colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        // Only the border uses this color: a faint gray for undone settlements, otherwise primary
        // at 10% alpha.
        val containerColor: Color = if (settlement.is_undone) Color.Gray.copy(alpha = 0.2f) else MaterialTheme.colorScheme.primary.copy(
            alpha = 0.1f
        )
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(16.dp),
            colors = colors,
            border = BorderStroke(1.dp, containerColor),
            content = {
                SettlementHistoryCardContent(
                    fromName = fromName,
                    toName = toName,
                    settlement = settlement,
                    onUndo = onUndo
                )
            }
        )
    }
}
