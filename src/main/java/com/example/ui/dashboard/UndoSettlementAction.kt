/*
 * Undoes a settlement through the repository, by the settlement's group id and its own id, when
 * invoked as a no-argument callback. The call runs in a coroutine launched in the given scope.
 */
package com.example.ui.dashboard

import com.example.data.GroupRepository
import com.example.network.SettlementDto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UndoSettlementAction(
    private val scope: CoroutineScope,
    private val groupRepository: GroupRepository,
    private val settlement: SettlementDto
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            groupRepository.undoSettlement(settlement.group_id, settlement.id)
        }
    }

    /**
     * This nested private class has the same name but hands the settlement to a supplied callback
     * instead of calling the repository.
     */
    private class UndoSettlementAction(
        private val onUndo: (SettlementDto) -> Unit,
        private val settlement: SettlementDto,
    ) : () -> Unit {
        override fun invoke() {
            onUndo(settlement)
        }
    }
}
