/*
 * Navigation callback that opens the QR display screen for one group, passing its id as the
 * groupId query argument.
 */
package com.example.ui.dashboard

import androidx.navigation.NavController
import com.example.network.GroupResponse

internal class GroupsTabQrNavigation(
    private val navController: NavController,
    private val group: GroupResponse,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(
            "qr_display?groupId=${group.id}"
        )
    }
}
