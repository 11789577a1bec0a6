/*
 * Provides a bold "LIVE" tag in the small label style for a video card, padded 6 dp horizontally
 * and 2 dp vertically.
 */
package com.cyviza.app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.cyviza.app.ui.theme.textPrimary

/**
 * It sets no background, so any badge color must come from the container that hosts this slot.
 */
val liveLabel: @Composable () -> Unit = {
    Text(
        "LIVE",
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = textPrimary,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall,
    )
}
