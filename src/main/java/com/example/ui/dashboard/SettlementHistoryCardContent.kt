package com.example.ui.dashboard

import androidx.compose.runtime.Composable
import com.example.network.SettlementDto

/**
 * Body of a settlement card in the history: drawn by SettlementHistoryRow.
 */
@Composable
internal fun SettlementHistoryCardContent(
    fromName: String,
    toName: String,
    settlement: SettlementDto,
    onUndo: (SettlementDto) -> Unit
) = SettlementHistoryRow(payer = fromName, receiver = toName, settlement = settlement, onUndo = onUndo)
