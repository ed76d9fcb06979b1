/*
 * Holds the selected theme name as a process-wide observable flow, starting at SYSTEM.
 */
package com.example.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow

object ThemeManager {
    val theme = MutableStateFlow("SYSTEM")
}
