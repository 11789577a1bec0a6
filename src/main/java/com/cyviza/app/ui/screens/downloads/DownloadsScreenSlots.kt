package com.cyviza.app.ui.screens.downloads

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.cyviza.app.ui.theme.textPrimary

/**
 * Title text of the downloads screen.
 */

internal val downloadsTitle: @Composable () -> Unit = {
    Text(
        text = "Downloads",
        style = MaterialTheme.typography.titleLarge,
        color = textPrimary,
        fontWeight = FontWeight.Bold
    )
}
