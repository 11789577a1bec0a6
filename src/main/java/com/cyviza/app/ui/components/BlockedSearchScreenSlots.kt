package com.cyviza.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * Row slot content: a 20dp close icon, an 8dp gap, then the label. Screen readers announce the
 * icon as "Clear".
 */
val blockedSearchContent: @Composable RowScope.() -> Unit = {
    androidx.compose.material3.Icon(
        androidx.compose.material.icons.Icons.Filled.Close,
        "Clear",
        androidx.compose.ui.Modifier.size(20.dp),
    )
    androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.width(8.dp))
    androidx.compose.material3.Text(
        "Search study content",
        fontWeight = androidx.compose.ui.text.font.FontWeight.Medium,
    )
}
