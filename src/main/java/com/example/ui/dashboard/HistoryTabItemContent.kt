package com.example.ui.dashboard

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.example.data.GroupRepository
import com.example.data.local.GroupMetadataEntity
import com.example.network.BillDto
import com.example.network.GroupDataResponse
import com.example.ui.components.revealOnEnter
import kotlinx.coroutines.CoroutineScope

/**
 * Renders one history row per index; items must be the same list the key and type adapters use.
 */
class HistoryTabItemContent(
    private val items: List<BillDto>,
    private val response: GroupDataResponse,
    private val groupsState: State<List<GroupMetadataEntity>>,
    private val currentUserId: String,
    private val navController: NavController,
    private val coroutineScope: CoroutineScope,
    private val groupRepository: GroupRepository
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int): Unit = with(scope) {
        val bill = items[index]
        val groups = groupsState.value
        // Falls back to the response's group name when the bill's group is not in the local
        // metadata.
        val billGroupName = groups.find { it.id == bill.group_id }?.name ?: response.group_name

        val cardModifier = Modifier
            .fillMaxWidth()
            .revealOnEnter(animKey = index + 3, index = index)
            .animateItem()

        val uploadedByUser = response.users.find { it.id == bill.uploaded_by }
        val uploaderName = uploadedByUser?.displayUsername() ?: "User"
        // The payer falls back to the uploader, then to "User", when paid_by matches no user.
        val payerName = response.users.find { it.id == bill.paid_by }?.displayUsername()
            ?: uploadedByUser?.displayUsername()
            ?: "User"
        // The row counts as the current user's if they either paid or uploaded it.
        val isSelf = bill.paid_by == currentUserId || bill.uploaded_by == currentUserId

        Box(modifier = cardModifier, contentAlignment = Alignment.TopStart) {
            ActivityItem(
                bill = bill,
                uploaderName = uploaderName,
                payerName = payerName,
                users = response.users,
                billGroupName = billGroupName,
                isSelf = isSelf,
                onClick = remember(navController, bill) { OpenBillCallback(navController, bill) },
                onPaidByRequest = remember(coroutineScope, groupRepository, bill) {
                    PaidByRequestCallback(coroutineScope, groupRepository, bill)
                },
                onConfirmChange = remember(coroutineScope, groupRepository, bill) {
                    PaidByChangeHandler(coroutineScope, groupRepository, bill)
                },
                onNavigateToBill = remember(navController, bill) { NavigateToBillDetails(navController, bill) }
            )
        }
    }

}
