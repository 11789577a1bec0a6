/*
 * Small composable pieces for the channel screen: a "Popular on this channel" heading, a slot that
 * draws nothing, a "Subscribe" label and three back-arrow icons. The three icon functions draw the
 * same arrow with the same "Back" description and tint, one each for the loading, error and
 * title-row states.
 */
package com.cyviza.app.ui.screens.channel

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyviza.app.ui.theme.textPrimary

/**
 * The LazyItemScope receiver means this can only be called from inside a lazy list item block.
 */
@Composable
internal fun LazyItemScope.PopularOnChannelHeader() {
    Text(
        text = "Popular on this channel",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = textPrimary,
        style = MaterialTheme.typography.titleSmall,
    )
}

/** Renders nothing. */
@Composable
internal fun EmptyContent() {
}

/**
 * The RowScope receiver limits callers to row content, such as the content lambda of a Material
 * button.
 */
@Composable
internal fun RowScope.SubscribeLabel() {
    Text(
        text = "Subscribe",
        style = MaterialTheme.typography.labelLarge,
    )
}

@Composable
internal fun LoadingBackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = textPrimary)
}

@Composable
internal fun ErrorBackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = textPrimary)
}

@Composable
internal fun TitleRowBackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = textPrimary)
}
