package com.example.util

import java.util.Locale

object CurrencyUtil {
    /**
     * Paisa to rupees with two decimals, e.g. 12345 -> "Rs.123.45"; a negative amount keeps its sign.
     */
    fun formatPaisa(paisa: Long): String {
        val sign = if (paisa < 0) "-" else ""
        val abs = Math.abs(paisa)
        return String.format(Locale.US, "%sRs.%d.%02d", sign, abs / 100, abs % 100)
    }
}
