/*
 * Defines fixed colors as top-level constants: a light set and a dark set with matching roles,
 * which Theme.kt maps onto Material 3 color-scheme slots, plus separate status colors. Each hex
 * literal is ARGB with alpha in the top byte, here always FF, so every color is fully opaque.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Light
val LightBackground = Color(0xFFF8FAFC)
val LightForeground = Color(0xFF0F172A)
val LightPrimary = Color(0xFF059669)
val LightPrimaryForeground = Color(0xFFFFFFFF)
val LightCard = Color(0xFFFFFFFF)
val LightMuted = Color(0xFFF1F5F9)
val LightMutedForeground = Color(0xFF64748B)
val LightAccent = Color(0xFFD1FAE5)
val LightAccentForeground = Color(0xFF065F46)
val LightDestructive = Color(0xFFEF4444)
val LightBorder = Color(0xFFE2E8F0)

// Dark
val DarkBackground = Color(0xFF020617)
val DarkForeground = Color(0xFFF8FAFC)
val DarkPrimary = Color(0xFF10B981)
val DarkPrimaryForeground = Color(0xFF022C22)
val DarkCard = Color(0xFF0F172A)
val DarkMuted = Color(0xFF1E293B)
val DarkMutedForeground = Color(0xFF94A3B8)
val DarkAccent = Color(0xFF064E3B)
val DarkAccentForeground = Color(0xFFD1FAE5)
val DarkDestructive = Color(0xFF7F1D1D)
val DarkBorder = Color(0xFF1E293B)

// Status colors
val PositiveGreen = Color(0xFF10B981)
/**
 * NegativeRed shares LightDestructive's value, as PositiveGreen shares DarkPrimary's; neither
 * color scheme in Theme.kt refers to these status colors.
 */
val NegativeRed = Color(0xFFEF4444)
val NegativeOrange = Color(0xFFF97316)
