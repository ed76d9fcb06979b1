/*
 * Persists the theme name in private SharedPreferences: load returns SYSTEM when nothing is
 * stored, and save writes asynchronously through apply.
 */
package com.example.ui.theme

import android.content.Context

object ThemePreferences {
    private const val PREFS_NAME = "bill_split_theme"
    private const val KEY = "theme"

    fun load(context: Context): String {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY, "SYSTEM") ?: "SYSTEM"
    }

    fun save(context: Context, theme: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY, theme).apply()
    }
}
