/*
 * Provides the reset icon for a timer control, drawn with the refresh glyph in the secondary text
 * tint and labeled "Reset" for accessibility.
 */
package com.cyviza.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.cyviza.app.ui.theme.textSecondary

val resetIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Refresh,
        "Reset",
        tint = textSecondary,
    )
}
