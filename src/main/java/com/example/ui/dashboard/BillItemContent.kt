/*
 * Renders one bill row of a lazy list. The class is itself a composable lambda taking the item
 * scope and an index. It reads the bill at that index, resolves the group name and the display
 * names from the group data, and passes them to ActivityItem inside an animated full-width Box. It
 * also passes four click handlers that capture the bill. The index must be within items, or the
 * lookup throws.
 */
package com.example.ui.dashboard

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.example.data.GroupRepository
import com.example.data.local.GroupMetadataEntity
import com.example.network.BillDto
import com.example.network.GroupDataResponse
import com.example.ui.components.revealOnEnter
import kotlinx.coroutines.CoroutineScope

class BillItemContent(
    private val items: List<BillDto>,
    private val data: GroupDataResponse,
    private val groupsState: State<List<GroupMetadataEntity>>,
    private val currentUserId: String,
    private val navController: NavController,
    private val coroutineScope: CoroutineScope,
    private val groupRepository: GroupRepository,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val bill = items[index]
        // Uses the locally stored group metadata whose id matches the bill's group first, and
        // falls back to the group name in the response.
        val groupName = groupsState.value.find { it.id == bill.group_id }?.name ?: data.group_name
        Box(
            modifier = with(itemScope) {
                // The with(itemScope) block is needed because animateItem is only callable within
                // LazyItemScope.
                Modifier.fillMaxWidth().revealOnEnter(index + 5, index).animateItem()
            }
        ) {
            val uploader = data.users.find { it.id == bill.uploaded_by }
            val uploaderName = uploader?.displayUsername() ?: "User"
            // Falls back from payer to uploader to "User". If paid_by matches no user but the
            // uploader is found, the uploader's name is shown as payer.
            val paidByNames = data.users.find { it.id == bill.paid_by }?.displayUsername() ?: uploader?.displayUsername() ?: "User"
            // Each handler is remembered with the bill among its keys. It is reused across
            // recompositions and rebuilt only when a key changes by equality.
            ActivityItem(
                bill = bill,
                uploaderName = uploaderName,
                paidByName = paidByNames,
                users = data.users,
                groupName = groupName,
                isUploader = bill.paid_by == currentUserId || bill.uploaded_by == currentUserId,
                onEditClick = remember(navController, bill) { EditBillClick(navController, bill) },
                onDeleteClick = remember(coroutineScope, groupRepository, bill) {
                    DeleteBillClick(coroutineScope, groupRepository, bill)
                },
                onUpdatePaidBy = remember(coroutineScope, groupRepository, bill) {
                    UpdatePaidByClick(coroutineScope, groupRepository, bill)
                },
                onOpenDetailsClick = remember(navController, bill) { OpenBillDetailsClick(navController, bill) }
            )
        }
    }
}
