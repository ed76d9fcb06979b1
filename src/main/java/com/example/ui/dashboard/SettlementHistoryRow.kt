/*
 * Renders one settlement as a column with a status header, a "payer paid receiver" line, the
 * formatted amount and an optional note. Each status-dependent color, plus the header's icon and
 * label, is chosen from settlement.is_undone: a reversed entry is drawn in gray, and an active one
 * in the theme's primary color. The row holds no state. Undo only hands the same settlement back
 * through onUndo, so the row changes only when the caller passes a settlement whose is_undone has
 * changed.
 */
package com.example.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.network.SettlementDto
import com.example.util.CurrencyUtil

/**
 * Payer and receiver arrive as ready-made display strings and are not looked up from the
 * settlement.
 */
@Composable
internal fun SettlementHistoryRow(
    payer: String, 
    receiver: String, 
    settlement: SettlementDto,
    onUndo: (SettlementDto) -> Unit
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon has no content description because the label beside it already states
                // the status.
                Icon(
                    if (settlement.is_undone) Icons.Default.History else Icons.Default.CheckCircle, 
                    contentDescription = null, 
                    modifier = Modifier.size(20.dp),
                    tint = if (settlement.is_undone) Color.Gray else MaterialTheme.colorScheme.primary
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    if (settlement.is_undone) "REVERSED" else "Settled Payment",
                    color = if (settlement.is_undone) Color.Gray else MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelLarge
                )
            }
            // Undo is offered only while the settlement is active, so a reversed entry shows no
            // button and cannot be undone again from this row.
            if (!settlement.is_undone) {
                // Button to undo settlement
                TextButton(
                    onClick = { onUndo(settlement) }
                ) {
                    Text("Undo")
                }
            }
        }
        
        Spacer(Modifier.height(8.dp))
        
        Text("$payer paid $receiver", 
            color = if (settlement.is_undone) Color.Gray else MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium
        )
        
        // The raw amount goes to CurrencyUtil.formatPaisa, which handles all formatting.
        Text(
            CurrencyUtil.formatPaisa(settlement.amount),
            color = if (settlement.is_undone) Color.Gray else MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall
        )

        // A null note and an empty note both render nothing, so no blank gray line appears.
        settlement.note?.let { note ->
            if (note.isNotEmpty()) {
                Text(note, color = Color.Gray, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
