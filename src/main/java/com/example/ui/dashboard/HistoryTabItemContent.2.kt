package com.example.ui.dashboard

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.network.BillDto
import com.example.ui.components.revealOnEnter

internal class HistoryTabItemContent(
    private val items: List<BillDto>,
    private val data: com.example.network.GroupDataResponse,
    private val groupsDelegate: androidx.compose.runtime.State<List<com.example.data.local.GroupMetadataEntity>>,
    private val currentUserId: String,
    private val navController: androidx.navigation.NavController,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val groupRepository: com.example.data.GroupRepository,
) {
    @Composable
    operator fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, i: Int) {
        val bill0 = items[i]
        val bill = bill0
        // A group_id with no match in the local group metadata falls back to the response's
        // group_name.
        val groupName = historyTabGroups(groupsDelegate).find { it.id == bill.group_id }?.name ?: data.group_name
        val reveal = with(scope) {
            // Each row gets a reveal offset of 3 + i, so index 0 starts at 3. animateItem needs
            // the LazyItemScope receiver, which is why this runs inside with(scope).
            Modifier.fillMaxWidth().revealOnEnter(3 + i, i).animateItem()
        }
        Box(modifier = reveal, contentAlignment = Alignment.TopStart) {
            // An uploader missing from data.users shows as "User".
            val uploadedBy = data.users.find { it.id == bill.uploaded_by }
            val uploadedByName = if (uploadedBy != null) com.example.ui.dashboard.displayUsername(uploadedBy) else "User"
            var paidByName: String = "User"
            val paidByUser = data.users.find { it.id == bill.paid_by }
            if (paidByUser != null) {
                paidByName = com.example.ui.dashboard.displayUsername(paidByUser)
            } else {
                // Without a known payer, show the uploader instead
                val uploadedByFallback = data.users.find { it.id == bill.uploaded_by }
                if (uploadedByFallback != null) {
                    paidByName = com.example.ui.dashboard.displayUsername(uploadedByFallback)
                }
            }
            // Either paying or uploading marks the bill as the current user's, and that value is
            // passed as isTransaction.
            val isMyBill = bill.paid_by == currentUserId || bill.uploaded_by == currentUserId
            ActivityItem(
                bill = bill,
                billUserName = uploadedByName,
                paidByName = paidByName,
                data = data.users,
                groupName = groupName,
                isTransaction = isMyBill,
                onOpen = remember(navController, bill) { historyTabOpen(navController = navController, bill = bill) },
                onSettle = remember(coroutineScope, groupRepository, bill) { historyTabSettle(coroutineScope, groupRepository, bill = bill) },
                onRemind = remember(coroutineScope, groupRepository, bill) { historyTabRemind(coroutineScope, groupRepository, bill = bill) },
                onEdit = remember(navController, bill) { historyTabEdit(navController = navController, bill = bill) },
            )
        }
    }
}
