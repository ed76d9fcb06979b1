/*
 * Handler that takes a new payer's user id. Each call launches a coroutine in the given scope that
 * asks the repository to record that payer for the captured bill.
 */
package com.example.ui.dashboard

import com.example.data.GroupRepository
import com.example.network.BillDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UpdatePaidByClick(
    private val scope: CoroutineScope,
    private val groupRepository: GroupRepository,
    private val bill: BillDto,
) : (String) -> Unit {
    override fun invoke(newPayerId: String) {
        scope.launch {
            groupRepository.updatePaidBy(bill, newPayerId)
        }
    }
}
