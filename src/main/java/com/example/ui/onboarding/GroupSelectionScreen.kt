/*
 * Every server call on this screen runs through the local call helper. It marks the screen busy,
 * clears the last error and turns HTTP refusals or network failures into the single error line.
 * Typed codes and scanned ids share join, which sets the active group only after the server
 * accepts and then swaps this screen for the dashboard. Creating a group sets the active group
 * from the server's reply and opens its QR route, leaving this screen on the back stack. A scanned
 * id is consumed from saved state exactly once.
 */
package com.example.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.data.AuthRepository
import com.example.network.ApiClient
import com.example.network.CreateGroupReq
import com.example.network.JoinGroupReq
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

/**
 * Create a group (its QR is shown next), join one by its code, or scan its QR code: the qr_scan route
 * leaves the scanned id as `scannedGroupId` in this entry's saved state. The joined or created group
 * becomes the active one. Refusals and empty fields are shown, not thrown.
 */
@Composable
fun GroupSelectionScreen(navController: NavController, authRepository: AuthRepository) {
    var groupName by rememberSaveable { mutableStateOf("") }
    var groupCode by rememberSaveable { mutableStateOf("") }
    // rememberSaveable keeps both fields and the error text across configuration changes.
    var error by rememberSaveable { mutableStateOf<String?>(null) }
    // Plain remember, so busy resets to false after recreation.
    var busy by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    /** Runs one server call, showing [refusal] when the server says no. */
    fun call(refusal: String, block: suspend () -> Unit) {
        // busy disables all three buttons until the coroutine ends, so only one call runs from
        // this screen at a time.
        busy = true
        // Cleared first, so the previous message disappears while the new call runs.
        error = null
        scope.launch {
            try {
                block()
            } catch (e: HttpException) {
                // Any HTTP error status shows the caller's refusal text, whatever the code.
                error = refusal
            } catch (e: IOException) {
                error = "Cannot reach the server"
            }
            // Reached after the block or a caught failure, so the buttons are re-enabled in both
            // cases.
            busy = false
        }
    }

    // Shared by the typed-code path and the scanned-code path.
    fun join(groupId: String) = call("Could not join: check the group code") {
        ApiClient.api.joinGroup(JoinGroupReq(groupId))
        // Set only after joinGroup returns, so a refused join leaves the active group unchanged.
        authRepository.setActiveGroup(groupId)
        // Popping group_selection inclusively removes this screen, so pressing back on the
        // dashboard does not return here.
        navController.navigate("dashboard") { popUpTo("group_selection") { inclusive = true } }
    }

    // Null when there is no current entry, in which case no scan result is watched.
    val savedState = navController.currentBackStackEntry?.savedStateHandle
    val scannedGroupId = savedState?.getStateFlow<String?>("scannedGroupId", null)?.collectAsState()?.value
    // Keyed on the value, so each new scanned id starts one join.
    LaunchedEffect(scannedGroupId) {
        if (scannedGroupId != null) {
            // Removing the key sets the flow back to null; the effect then re-runs with nothing to
            // do, so the id is joined only once.
            savedState.remove<String>("scannedGroupId")
            join(scannedGroupId)
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically)
    ) {
        Text("Join or create a group", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        OutlinedTextField(
            value = groupName,
            onValueChange = { groupName = it },
            label = { Text("Group name") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        Button(
            onClick = {
                if (groupName.isBlank()) error = "Enter a group name"
                else call("Could not create the group") {
                    // The trimmed name is sent, and the group_id in the reply becomes the active
                    // group.
                    val id = ApiClient.api.createGroup(CreateGroupReq(groupName.trim())).group_id
                    authRepository.setActiveGroup(id)
                    // Unlike after a join, group_selection stays on the back stack here.
                    navController.navigate("qr_display?groupId=$id")
                }
            },
            enabled = !busy,
            modifier = Modifier.fillMaxWidth()
        ) { Text("Create Group") }
        HorizontalDivider()
        OutlinedTextField(
            value = groupCode,
            onValueChange = { groupCode = it },
            label = { Text("Group code") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // A blank code only shows a message; otherwise the trimmed code is joined.
        Button(
            onClick = { if (groupCode.isBlank()) error = "Enter a group code" else join(groupCode.trim()) },
            enabled = !busy,
            modifier = Modifier.fillMaxWidth()
        ) { Text("Join Group") }
        // Disabled while busy, like the other buttons, so a scan cannot start a second join during
        // a call.
        OutlinedButton(onClick = { navController.navigate("qr_scan") }, enabled = !busy, modifier = Modifier.fillMaxWidth()) {
            Text("Scan QR Code")
        }
        // Validation messages and call failures share this one line.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}
