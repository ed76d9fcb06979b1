/*
 * Renders one row of a bill history lazy list. HistoryTabItemContent is itself a composable
 * (LazyItemScope, Int) -> Unit, so an instance can be given to a lazy list as its item content.
 * Each invoke takes the bill at the index and resolves its group name from the metadata state or
 * the group data. It also resolves the uploader and payer names, then shows an ActivityItem in an
 * animated full-width Box with remembered edit, delete, payer-change and details callbacks. A
 * nested class of the same name does the same steps through helper functions.
 */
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

class HistoryTabItemContent(
    private val items: List<BillDto>,
    private val response: GroupDataResponse,
    private val groupsState: State<List<GroupMetadataEntity>>,
    private val currentUserId: String,
    private val navController: NavController,
    private val coroutineScope: CoroutineScope,
    private val groupRepository: GroupRepository
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int): Unit = with(scope) {
        // Throws if index is outside items, so items must be the same list whose size the lazy
        // list uses as its item count.
        val bill = items[index]
        val groups = groupsState.value
        // Reading groupsState.value here makes the row recompose when the metadata list changes.
        // If no entry matches the bill's group_id, the response's own group name is shown.
        val billGroupName = groups.find { it.id == bill.group_id }?.name ?: response.group_name

        val cardModifier = Modifier
            .fillMaxWidth()
            .revealOnEnter(index = index + 3, relativeIndex = index)
            .animateItem()

        val uploadedByUser = response.users.find { it.id == bill.uploaded_by }
        val uploaderName = uploadedByUser?.displayUsername() ?: "User"
        // The payer name falls back first to the uploader, then to "User". A bill whose paid_by
        // matches no user but whose uploader is known shows the uploader as payer.
        val payerName = response.users.find { it.id == bill.paid_by }?.displayUsername()
            ?: uploadedByUser?.displayUsername()
            ?: "User"
        // True when the current user either paid or uploaded. It is passed as isUploader, so a
        // payer who did not upload still counts as uploader for ActivityItem.
        val isSelf = bill.paid_by == currentUserId || bill.uploaded_by == currentUserId

        Box(modifier = cardModifier, contentAlignment = Alignment.TopStart) {
            ActivityItem(
                bill = bill,
                uploaderName = uploaderName,
                paidByName = payerName,
                users = response.users,
                groupName = billGroupName,
                isUploader = isSelf,
                onEditClick = remember(navController, bill) { OpenBillCallback(navController, bill) },
                onDeleteClick = remember(coroutineScope, groupRepository, bill) {
                    DeleteBillCallback(coroutineScope, groupRepository, bill)
                },
                onUpdatePaidBy = remember(coroutineScope, groupRepository, bill) {
                    PaidByChangeHandler(coroutineScope, groupRepository, bill)
                },
                onOpenDetailsClick = remember(navController, bill) { NavigateToBillDetails(navController, bill) }
            )
        }
    }

    /**
     * Does the same row rendering as the enclosing invoke, but with the group lookup, display
     * names and callbacks supplied by helper functions instead of the callback classes.
     */
    internal class HistoryTabItemContent(
        private val items: List<BillDto>,
        private val data: com.example.network.GroupDataResponse,
        private val groupsState: androidx.compose.runtime.State<List<com.example.data.local.GroupMetadataEntity>>,
        private val currentUserId: String,
        private val navController: androidx.navigation.NavController,
        private val coroutineScope: kotlinx.coroutines.CoroutineScope,
        private val groupRepository: com.example.data.GroupRepository,
    ) {
        @Composable
        operator fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, i: Int) {
            val bill = items[i]
            val groupName = historyTabGroups(groupsState).find { it.id == bill.group_id }?.name ?: data.group_name
            val reveal = with(scope) {
                // animateItem is only available inside LazyItemScope, which is why the modifier is
                // built within with(scope).
                Modifier.fillMaxWidth().revealOnEnter(3 + i, i).animateItem()
            }
            Box(modifier = reveal, contentAlignment = Alignment.TopStart) {
                val uploadedBy = data.users.find { it.id == bill.uploaded_by }
                val uploadedByName = if (uploadedBy != null) displayUsername(uploadedBy) else "User"
                // Stays "User" unless the payer or, failing that, the uploader is found among
                // data.users.
                var paidByName: String = "User"
                val paidByUser = data.users.find { it.id == bill.paid_by }
                if (paidByUser != null) {
                    paidByName = displayUsername(paidByUser)
                } else {
                    // Without a known payer, show the uploader instead
                    val uploadedByFallback = data.users.find { it.id == bill.uploaded_by }
                    if (uploadedByFallback != null) {
                        paidByName = displayUsername(uploadedByFallback)
                    }
                }
                // Either paying or uploading marks the bill as the current user's, and that value is
                // passed as isUploader.
                val isMyBill = bill.paid_by == currentUserId || bill.uploaded_by == currentUserId
                ActivityItem(
                    bill = bill,
                    uploaderName = uploadedByName,
                    paidByName = paidByName,
                    users = data.users,
                    groupName = groupName,
                    isUploader = isMyBill,
                    onOpenDetailsClick = remember(navController, bill) { historyTabOpen(navController = navController, bill = bill) },
                    onDeleteClick = remember(coroutineScope, groupRepository, bill) { historyTabDelete(coroutineScope, groupRepository, bill = bill) },
                    onUpdatePaidBy = remember(coroutineScope, groupRepository, bill) { historyTabUpdatePaidBy(coroutineScope, groupRepository, bill = bill) },
                    onEditClick = remember(navController, bill) { historyTabEdit(navController = navController, bill = bill) },
                )
            }
        }
    }
}
