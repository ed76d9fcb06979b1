package com.example.ui.settle

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.data.AuthRepository
import com.example.data.GroupRepository
import com.example.data.Ledger
import com.example.util.CurrencyUtil
import java.math.BigDecimal
import kotlinx.coroutines.launch

/**
 * Settling up with [otherUserId] in the active group: shows what I owe them, offers that amount
 * (editable, in rupees) with a note, and sends it as a settlement request.
 */
@Composable
fun SettleScreen(
    navController: NavController,
    groupRepository: GroupRepository,
    authRepository: AuthRepository,
    otherUserId: String
) {
    val data = remember { groupRepository.groupData(authRepository.getGroupId()) }.collectAsState(initial = null).value
    val targetUser = data?.users?.find { it.id == otherUserId }
    // Positive: I owe them; negative: they owe me.
    val owed = data?.let {
        Ledger.computePairwiseNet(authRepository.getUserId() ?: "", otherUserId, it.bill_shares, it.bills, it.settlements)
    }
    val amountText = remember { mutableStateOf("") }
    val note = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    LaunchedEffect(owed != null) {
        if (owed != null && owed > 0L) amountText.value = BigDecimal.valueOf(owed, 2).toPlainString()
    }
    val effectiveAmount = amountText.value.trim().toBigDecimalOrNull()?.movePointRight(2)?.toLong() ?: 0L

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Settle with ${targetUser?.username ?: "friend"}", style = MaterialTheme.typography.headlineSmall)
        if (owed != null) {
            Text(if (owed >= 0L) "You owe ${CurrencyUtil.formatPaisa(owed)}" else "They owe you ${CurrencyUtil.formatPaisa(-owed)}")
        }
        OutlinedTextField(amountText.value, { amountText.value = it }, Modifier.fillMaxWidth(), label = { Text("Amount (Rs.)") }, singleLine = true)
        OutlinedTextField(note.value, { note.value = it }, Modifier.fillMaxWidth(), label = { Text("Note") })
        Button(
            onClick = {
                isLoading.value = true
                scope.launch {
                    sendSettlementRequest(
                        groupRepository, targetUser, authRepository, otherUserId, effectiveAmount,
                        context, navController, note, isLoading
                    )
                }
            },
            enabled = !isLoading.value && effectiveAmount > 0L,
            modifier = Modifier.fillMaxWidth()
        ) { Text(if (isLoading.value) "Sending..." else "Send") }
    }
}
