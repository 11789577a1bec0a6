/*
 * Supplies fixed composable content for the playlist detail screen's slots, kept as lambdas in an
 * object so each is built once and passed wherever a slot parameter is expected. Top-bar icons
 * keep the default icon size, while the save, share, download and menu icons are shrunk to 20dp.
 */
package com.cyviza.app.ui.screens.playlist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.cyviza.app.ui.theme.textPrimary

// ── Custom Composables ────────────────────────────────────────────────────────

object PlaylistDetailSlots {
    /**
     * The AutoMirrored arrow flips horizontally in right-to-left layouts.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector        = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint               = textPrimary
        )
    }

    val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Search, "Search", tint = textPrimary)
    }

    /**
     * Same glyph as moreMenuIcon but at the default size instead of 20dp.
     */
    val moreIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.MoreVert, "More", tint = textPrimary)
    }

    /**
     * The RowScope receiver matches the content slot of Material3 buttons, so this can be passed
     * straight in.
     */
    val retryText: @Composable RowScope.() -> Unit = { Text("Retry") }

    /**
     * The icon has no tint, so it takes the enclosing button's content colour; the 8dp spacer
     * separates it from the bold label.
     */
    val playAllButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.PlayArrow, "Play all")
        Spacer(Modifier.width(8.dp))
        Text("Play all", fontWeight = FontWeight.Bold)
    }

    /**
     * The 20dp size applies to this icon and the three below it.
     */
    val bookmarkIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.BookmarkBorder, "Save", modifier = Modifier.size(20.dp), tint = textPrimary)
    }

    val shareIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Share, "Share", modifier = Modifier.size(20.dp), tint = textPrimary)
    }

    val downloadIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Download, "Download", modifier = Modifier.size(20.dp), tint = textPrimary)
    }

    val moreMenuIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.MoreVert, "More", modifier = Modifier.size(20.dp), tint = textPrimary)
    }
}
