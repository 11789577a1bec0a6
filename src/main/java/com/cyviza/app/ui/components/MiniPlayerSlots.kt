/*
 * Provides the fullscreen and close icon slots for a mini player, each with a content description
 * and the theme's secondary tint.
 */
package com.cyviza.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.cyviza.app.ui.theme.textSecondary

val fullscreenIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Fullscreen,
        "Fullscreen",
        tint = textSecondary,
    )
}
/**
 * Same shape as the fullscreen slot, differing only in glyph and description.
 */
val closeIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Close,
        "Close",
        tint = textSecondary,
    )
}
