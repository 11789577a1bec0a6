/*
 * Provides an update dialog's icon, its title and the content of its two buttons. The confirm
 * label is bold in the on-primary color, while the dismiss label uses the secondary color, giving
 * the update action the stronger emphasis.
 */
package com.cyviza.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.cyviza.app.ui.theme.primaryGold
import com.cyviza.app.ui.theme.textOnPrimary
import com.cyviza.app.ui.theme.textPrimary
import com.cyviza.app.ui.theme.textSecondary

/**
 * Row-scoped, so it can be passed straight to a Material button's content parameter.
 */
val updateNowButtonContent: @Composable RowScope.() -> Unit = {
    Text("Update Now", color = textOnPrimary, fontWeight = FontWeight.Bold)
}
val laterButtonContent: @Composable RowScope.() -> Unit = {
    Text("Later", color = textSecondary)
}
/**
 * Drawn at 36 dp instead of Material's 24 dp default; the null description hides it from screen
 * readers.
 */
val systemUpdateIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.SystemUpdate,
        null,
        modifier = Modifier.size(36.dp),
        tint = primaryGold,
    )
}
/**
 * fillMaxWidth lets TextAlign.Center take effect, because a wrap-content Text has no spare width
 * to center within.
 */
val updateDialogTitle: @Composable () -> Unit = {
    Text(
        "Update Available",
        modifier = Modifier.fillMaxWidth(),
        color = textPrimary,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleLarge,
    )
}
