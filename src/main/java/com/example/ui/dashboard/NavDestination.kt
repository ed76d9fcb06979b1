/*
 * Defines five navigation destinations, each pairing a filled icon and an outlined icon with a
 * text label.
 */
package com.example.ui.dashboard

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PieChart
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PieChartOutline
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Entries keep declaration order, so ordinal and the entries list run from Home to Profile, and
 * reordering them changes both.
 */
enum class NavDestination(
    val filledIcon: ImageVector,
    val outlinedIcon: ImageVector,
    val label: String,
) {
    Home(Icons.Filled.Home, Icons.Outlined.Home, "Home"),
    /**
     * Expenses pairs the filled PieChart icon with the outlined PieChartOutline icon, not with an
     * outlined icon of the same name.
     */
    Expenses(Icons.Filled.PieChart, Icons.Outlined.PieChartOutline, "Expenses"),
    History(Icons.Filled.History, Icons.Outlined.History, "History"),
    Groups(Icons.Filled.Groups, Icons.Outlined.Groups, "Groups"),
    Profile(Icons.Filled.Person, Icons.Outlined.Person, "Profile"),
}
