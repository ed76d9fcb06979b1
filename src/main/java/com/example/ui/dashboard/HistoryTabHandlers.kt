package com.example.ui.dashboard

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.example.data.GroupRepository
import com.example.data.local.GroupMetadataEntity
import com.example.network.BillDto
import kotlinx.coroutines.CoroutineScope

/**
 * The stored groups a history row looks its group name up in.
 */
internal fun historyTabGroups(groups: State<List<GroupMetadataEntity>>): List<GroupMetadataEntity> = groups.value

/**
 * A history row's actions, each the handler the other rows use for it: open the details, edit,
 * delete and change the payer.
 */
internal fun historyTabOpen(navController: NavController, bill: BillDto): () -> Unit = OpenBillDetailsClick(navController, bill)

/**
 * The same edit handler the other bill rows use.
 */
internal fun historyTabEdit(navController: NavController, bill: BillDto): () -> Unit = EditBillAction(navController, bill)

/**
 * The deletion runs in the given scope, not the caller's.
 */
internal fun historyTabDelete(scope: CoroutineScope, groupRepository: GroupRepository, bill: BillDto): () -> Unit =
    DeleteBillClick(scope, groupRepository, bill)

/**
 * The handler takes the new payer as a String and updates that bill's payer.
 */
internal fun historyTabUpdatePaidBy(scope: CoroutineScope, groupRepository: GroupRepository, bill: BillDto): (String) -> Unit =
    UpdatePaidByClick(scope, groupRepository, bill)
