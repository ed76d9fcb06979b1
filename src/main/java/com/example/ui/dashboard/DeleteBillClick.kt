/*
 * Click handler that deletes one bill. Each call launches a coroutine in the given scope that asks
 * the repository to delete it by group id and bill id.
 */
package com.example.ui.dashboard

import com.example.data.GroupRepository
import com.example.network.BillDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteBillClick(
    private val scope: CoroutineScope,
    private val groupRepository: GroupRepository,
    private val bill: BillDto,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            groupRepository.deleteBill(bill.group_id, bill.id)
        }
    }
}
