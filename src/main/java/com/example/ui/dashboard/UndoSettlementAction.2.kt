package com.example.ui.dashboard

import com.example.network.SettlementDto

/**
 * Binds one settlement to the undo callback, so invoking it always undoes that settlement.
 */
private class UndoSettlementAction(
    private val onUndo: (SettlementDto) -> Unit,
    private val settlement: SettlementDto,
) : () -> Unit {
    override fun invoke() {
        onUndo(settlement)
    }
}
