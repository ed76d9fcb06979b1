/*
 * Renders one group's card body and handles leaving that group. The leave button launches a
 * coroutine on the given scope. It calls the repository, then replaces the shared groups list with
 * a fresh server copy or a locally filtered one. Only when the left group was the active one does
 * it send the user to group selection or switch the active group and return to the dashboard.
 */
package com.example.ui.dashboard

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.data.AuthRepository
import com.example.data.GroupRepository
import com.example.network.ApiClient
import com.example.network.GroupResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of a group card in the groups tab: the group name with leave and QR actions.
 */
internal class GroupsTabCardContent(
    private val group: GroupResponse,
    private val scope: CoroutineScope,
    private val groupRepository: GroupRepository,
    private val authRepository: AuthRepository,
    private val navController: NavController,
    private val groupsState: MutableState<List<GroupResponse>>,
) {
    /**
     * Declared as a ColumnScope extension, so it can only be called inside a column-style content
     * lambda such as a Column or Card body; no receiver member is used in the body.
     */
    @Composable
    fun ColumnScope.Content() {
        // Read during composition because composition locals cannot be read from the click
        // callback; the coroutine below shows its toast with this captured context.
        val context = LocalContext.current
        Column(
            modifier = Modifier.padding(20.dp), 
            verticalArrangement = Arrangement.Top, 
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = group.name, 
                style = MaterialTheme.typography.titleLarge, 
                color = MaterialTheme.colorScheme.onSurface, 
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(16.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End,
                modifier = Modifier.fillMaxWidth()
            ) {
                TextButton(
                    onClick = {
                        scope.launch {
                            // A failure in leaving is caught here and shown, so the list and active
                            // group stay as they were and the user stays on this screen.
                            try {
                                // Leave the group
                                groupRepository.leaveGroup(group.id)
                            // Refresh groups from backend; if that fails, the left group is dropped from the list shown
                            groupsState.value = try { ApiClient.api.getMyGroups() } catch (e: Exception) { groupsState.value.filter { it.id != group.id } }

                            // Both branches act only when the left group was the active one;
                            // leaving any other group just updates the list, and observers of the
                            // state recompose. Example: groups [A, B] with A active; leaving A
                            // yields [B], so B becomes active and the dashboard is shown again. If
                            // the list is empty but another group was active, nothing navigates.
                            if (groupsState.value.isEmpty() && authRepository.getGroupId() == group.id) {
                                // last group left — go to group selection
                                navController.navigate("group_selection") {
                                    // Keeps the dashboard on the back stack beneath group
                                    // selection, removing only the screens above it.
                                    popUpTo("dashboard") { inclusive = false }
                                }
                            } else if (authRepository.getGroupId() == group.id && groupsState.value.isNotEmpty()) {
                                    // select another group if current
                                    authRepository.setActiveGroup(groupsState.value.first().id)
                                    navController.navigate("dashboard") {
                                        // When group selection is on the back stack, the screens
                                        // above it are removed before the dashboard is shown.
                                        popUpTo("group_selection") { inclusive = false }
                                    }
                                }
                            } catch (e: Exception) {
                                // Reached for any exception in the try block, including ones from
                                // the auth repository and navigation calls, not only from leaving.
                                e.printStackTrace()
                                Toast.makeText(context, "Could not leave ${group.name}", Toast.LENGTH_SHORT).show()
                            }
                        }
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)
                ) { Text("Leave") }
                Spacer(modifier = Modifier.width(8.dp))
                // Only navigates, passing the group id as a query argument; no repository or list
                // state changes.
                TextButton(
                    onClick = {
                        navController.navigate("qr_display?groupId=${group.id}")
                    }
                ) { Text("QR") }
            }
        }
    }
}
