package com.example.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.network.BillDto
import com.example.network.UserDto
import com.example.ui.components.animatedClick
import com.example.util.CurrencyUtil

/**
 * One bill row: title, amount, category, group, who added it and who paid. Tapping the row opens
 * the details; for the uploader or payer (isUploader) the payer is a menu of the bill group's
 * members, and edit and delete buttons are shown.
 */
@Composable
fun ActivityItem(
    bill: BillDto,
    uploaderName: String,
    paidByName: String,
    users: List<UserDto>,
    groupName: String,
    isUploader: Boolean,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onUpdatePaidBy: (String) -> Unit,
    onOpenDetailsClick: () -> Unit,
) {
    var payerMenuOpen by remember { mutableStateOf(false) }
    Card(modifier = Modifier.fillMaxWidth().animatedClick(onClick = onOpenDetailsClick), shape = RoundedCornerShape(16.dp)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(bill.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Text(CurrencyUtil.formatPaisa(bill.total_amount), style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
            }
            Text("${bill.category} · $groupName · added by $uploaderName", style = MaterialTheme.typography.bodySmall)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box {
                    TextButton(onClick = { payerMenuOpen = true }, enabled = isUploader) { Text("Paid by $paidByName") }
                    DropdownMenu(expanded = payerMenuOpen, onDismissRequest = { payerMenuOpen = false }) {
                        users.filter { it.group_id == bill.group_id && !it.is_deleted }.forEach { user ->
                            DropdownMenuItem(text = { Text(user.displayUsername()) }, onClick = {
                                payerMenuOpen = false
                                onUpdatePaidBy(user.id)
                            })
                        }
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
                if (isUploader) {
                    IconButton(onClick = onEditClick) { Icon(Icons.Default.Edit, contentDescription = "Edit") }
                    IconButton(onClick = onDeleteClick) { Icon(Icons.Default.Delete, contentDescription = "Delete") }
                }
            }
        }
    }
}
