package com.example.ui.dashboard

import com.example.data.GroupRepository
import com.example.network.BillDto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Deletes this bill, identified by its group_id and id, when invoked.
 */
class DeleteBillAction2(private val scope: CoroutineScope, private val groupRepository: GroupRepository, private val bill: BillDto) : () -> Unit {
    override fun invoke() {
        // Runs in the given scope, so the call ends if that scope is cancelled.
        scope.launch {
            groupRepository.deleteBill(bill.group_id, bill.id)
        }
    }
}
