/*
 * Wraps content in MaterialTheme using one fixed dark color scheme built from the Color.kt values.
 */
package com.cyviza.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles left unset keep darkColorScheme's defaults. Content on gold primary surfaces uses the
 * near-black textOnPrimary.
 */
private val StudyColorScheme = darkColorScheme(
    primary = primaryGold,
    onPrimary = textOnPrimary,
    secondary = secondaryAmber,
    tertiary = primaryBlue,
    background = darkBackground,
    onBackground = textPrimary,
    surface = darkSurface,
    onSurface = textPrimary,
    surfaceVariant = darkSurfaceVariant,
    onSurfaceVariant = textSecondary,
    outline = dividerColor,
    error = errorRed
)

/** The app's only theme: dark, with gold accents for a calm study screen. */
@Composable
fun NoLightsOffTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = StudyColorScheme, content = content)
}
