/*
 * Holds the slots for a download card's cancel and delete actions, both tinted with the theme's
 * secondary text color so they read as low-emphasis.
 */
package com.cyviza.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cyviza.app.ui.theme.textSecondary

/**
 * Needs a RowScope host, which lays out the icon, a 4 dp gap and the label from left to right.
 */
val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Filled.Close,
        "Cancel",
        tint = textSecondary,
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text("Cancel", color = textSecondary)
}
/**
 * Has no receiver, so it fits any plain composable slot, such as an icon button's content.
 */
val deleteIconContent: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Delete,
        "Delete",
        tint = textSecondary,
    )
}
