/*
 * Supplies row-scoped content for a search control: a close icon, an 8 dp gap and a medium-weight
 * label, placed side by side when a RowScope host such as a Material button invokes it.
 */
package com.cyviza.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * No tint or color is set, so both children take the host's content color.
 */
val blockedSearchContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Filled.Close,
        "Clear",
        Modifier.size(20.dp),
    )
    Spacer(Modifier.width(8.dp))
    Text(
        "Search study content",
        fontWeight = FontWeight.Medium,
    )
}
