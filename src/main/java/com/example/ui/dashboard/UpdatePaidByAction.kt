/*
 * Changes who paid a bill to a given payer id when invoked as a one-argument callback.
 */
package com.example.ui.dashboard

import com.example.data.GroupRepository
import com.example.network.BillDto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UpdatePaidByAction(private val scope: CoroutineScope, private val groupRepository: GroupRepository, private val bill: BillDto) : (String) -> Unit {
    /**
     * The whole bill goes to the repository with the new payer id, and the call runs in a
     * coroutine launched in the given scope.
     */
    override fun invoke(newPayerId: String) {
        scope.launch {
            groupRepository.updatePaidBy(bill, newPayerId)
        }
    }
}
