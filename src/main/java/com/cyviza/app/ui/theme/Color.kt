/*
 * Defines the app's fixed ARGB colors. Theme.kt maps them into the Material dark scheme, and
 * screens also use some of them directly.
 */
package com.cyviza.app.ui.theme

import androidx.compose.ui.graphics.Color

val darkBackground = Color(0xFF0F0F0F)
val darkSurface = Color(0xFF1C1C1E)
val darkSurfaceVariant = Color(0xFF2C2C2E)
val dividerColor = Color(0xFF3A3A3C)
val errorRed = Color(0xFFE5484D)
val primaryBlue = Color(0xFF4A90E2)
val primaryGold = Color(0xFFFFC107)
val secondaryAmber = Color(0xFFFFA000)
val statusSuccess = Color(0xFF4CAF50)
val textOnPrimary = Color(0xFF1A1A1A)
val textPrimary = Color(0xFFF5F5F5)
val textSecondary = Color(0xFFB0B0B0)
val textTertiary = Color(0xFF757575)
