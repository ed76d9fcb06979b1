/*
 * Routes the app by session state. Logged-out users go to onboarding, and logged-in users without
 * a group go to group selection. Users with a group go to the dashboard, where the socket gets the
 * auth token, group connections start and data refreshes in background coroutines. Each branch
 * sets the socket state before navigating.
 */
package com.example

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.example.network.WebSocketManager
import com.example.notifications.FcmTokenRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun MainActivity.checkAuthAndNavigate(
    scope: CoroutineScope,
    navController: NavHostController,
    isLoggedIn: State<Boolean>,
    currentGroupId: State<String?>
) {
    if (isLoggedIn.value) {
        FcmTokenRegistry.syncToken()
        val groupId = currentGroupId.value
        if (groupId != null) {
            // Has a group: hand the token to the socket and show the dashboard
            WebSocketManager.setAuthToken(authRepository.getToken())
            scope.launch { connectAllGroups() }
            // Navigating only when not already on the route avoids stacking a duplicate
            // destination.
            if (navController.currentDestination?.route != "dashboard") {
                navController.navigate("dashboard") {
                    // popUpTo(0) clears the whole back stack, so Back cannot return to a previous
                    // screen.
                    popUpTo(0)
                }
            }
            scope.launch {
                groupRepository.refreshData()
            }
        } else {
            // No group selected: disconnect WebSocket and go to group selection
            WebSocketManager.disconnect()
            if (navController.currentDestination?.route != "group_selection") {
                navController.navigate("group_selection") {
                    popUpTo(0)
                }
            }
        }
    } else {
        WebSocketManager.disconnect()
        if (navController.currentDestination?.route != "onboarding") {
            navController.navigate("onboarding") {
                popUpTo(0)
            }
        }
    }
}
