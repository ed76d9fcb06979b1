package com.example.ui.dashboard

import androidx.compose.runtime.MutableState

/**
 * Whether the home tab's refresh is running.
 */
internal fun homeTabIsRefreshing(isRefreshing: MutableState<Boolean>): Boolean = isRefreshing.value

/**
 * Writing this state restarts the dashboard's spin effect, which is keyed on the value.
 */
internal fun setHomeTabIsRefreshing(isRefreshing: MutableState<Boolean>, value: Boolean) {
    isRefreshing.value = value
}
