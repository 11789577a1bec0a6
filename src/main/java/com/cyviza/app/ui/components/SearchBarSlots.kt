/*
 * Collects the icon and hint slots for a search bar: back navigation, a placeholder hint, clear
 * and search actions, and decorative icons. Tints mark roles: primary for back, tertiary for the
 * hint, secondary for auxiliary icons and the theme blue for the search action.
 */
package com.cyviza.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.cyviza.app.ui.theme.primaryBlue
import com.cyviza.app.ui.theme.textPrimary
import com.cyviza.app.ui.theme.textSecondary
import com.cyviza.app.ui.theme.textTertiary

/**
 * The auto-mirrored arrow flips to point right in right-to-left layouts.
 */
val backIcon: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        "Back",
        tint = textPrimary,
    )
}
val searchHintText: @Composable () -> Unit = {
    Text("Search videos…", color = textTertiary)
}
val clearIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Clear,
        "Clear",
        tint = textSecondary,
    )
}
val primarySearchIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Search,
        "Search",
        tint = primaryBlue,
    )
}
/**
 * A null description marks the icon as decorative, so accessibility services skip it; the history
 * icon below works the same way.
 */
val secondarySearchIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Search,
        null,
        tint = textSecondary,
    )
}
val historyIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.History,
        null,
        tint = textSecondary,
    )
}
