/*
 * Navigation options block that calls popUpTo with id 0 before navigating.
 */
package com.example.ui.dashboard

import androidx.navigation.NavOptionsBuilder

internal object PopUpToStart : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo(0)
    }
}
