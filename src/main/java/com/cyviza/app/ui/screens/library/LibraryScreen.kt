/*
 * Shows the user's library: watch history, saved videos, playlists and subscriptions from
 * LibraryViewModel, plus YouTube import controls. A single composable switches between three pages
 * held in a saveable page variable: the main list, the full history, and the detail of one local
 * playlist chosen by openPlaylistId. System back on a sub-page returns to the main list. History
 * and saved rows are mapped to LibraryVideo so the same rows and lookups serve both, and a local
 * playlist's video ids are resolved against them. YouTube access runs through the view model's
 * sync calls, a sign-in dialog and an activity-result launcher that passes the result back to the
 * view model.
 */
package com.cyviza.app.ui.screens.library

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil3.compose.AsyncImage

import com.cyviza.app.ui.theme.darkBackground
import com.cyviza.app.ui.theme.darkSurfaceVariant
import com.cyviza.app.ui.theme.errorRed
import com.cyviza.app.ui.theme.primaryGold
import com.cyviza.app.ui.theme.textOnPrimary
import com.cyviza.app.ui.theme.textPrimary
import com.cyviza.app.ui.theme.textSecondary

/** A video as the Library lists show it, whether it comes from history or saved videos. */
private data class LibraryVideo(val id: String, val title: String, val channelName: String, val thumbnailUrl: String?, val videoUrl: String)

/**
 * Each list flow starts empty, so every section shows its empty line until the first emission. The
 * sync flags are collected without a starting value, so they are read as StateFlows.
 */
@Composable
fun LibraryScreen(
    onVideoClick: (String) -> Unit,
    onPlaylistClick: (url: String, title: String) -> Unit,
    viewModel: LibraryViewModel = hiltViewModel()
) {
    val watchHistory by viewModel.watchHistory.collectAsState(initial = emptyList())
    val savedVideos by viewModel.savedVideos.collectAsState(initial = emptyList())
    val playlists by viewModel.playlists.collectAsState(initial = emptyList())
    val subscriptions by viewModel.subscriptions.collectAsState(initial = emptyList())
    val isSyncing by viewModel.isSyncing.collectAsState()
    val syncProgress by viewModel.syncProgress.collectAsState()
    val showSignInNeeded by viewModel.showSignInNeeded.collectAsState()
    val syncError by viewModel.syncError.collectAsState()
    val isAcquiringToken by viewModel.isAcquiringToken.collectAsState()
    val context = LocalContext.current

    /**
     * page and openPlaylistId use rememberSaveable, so the open sub-page and playlist come back
     * after recreation. The create-field and dialog flags use remember and reset.
     */
    var page by rememberSaveable { mutableStateOf(LibraryPage.MAIN) }
    /**
     * The id starts at 0L. An id that matches no playlist gives the detail page the title
     * "Playlist" and no videos.
     */
    var openPlaylistId by rememberSaveable { mutableStateOf(0L) }
    var showCreateField by remember { mutableStateOf(false) }
    var showAddVideoDialog by remember { mutableStateOf(false) }

    /**
     * Both lists are rebuilt on every recomposition from the latest collected rows.
     */
    val history = watchHistory.map { LibraryVideo(it.videoId, it.title, it.channelName, it.thumbnailUrl, it.videoUrl) }
    /**
     * History comes first when the two lists are joined, so distinctBy keeps the history entry
     * when a video appears in both.
     */
    val saved = savedVideos.map { LibraryVideo(it.videoId, it.title, it.channelName, it.thumbnailUrl, it.videoUrl) }
    // Local playlists hold only video ids; titles come from the history and saved rows that share them.
    val knownVideos = (history + saved).distinctBy { it.id }

    // The interactive Google sign-in hands its result back to the view model, which then syncs.
    val signInLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        viewModel.onYouTubeSignInResult(result.data, context)
    }

    /**
     * The handler is enabled only off the main page, so on MAIN a back press passes to other
     * handlers.
     */
    BackHandler(enabled = page != LibraryPage.MAIN) { page = LibraryPage.MAIN }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
            .statusBarsPadding()
    ) {
        // The pages replace one another inside the same Column. The dialogs at the bottom sit
        // outside it and can show over any page.
        when (page) {
            LibraryPage.MAIN -> {
                LazyColumn(contentPadding = PaddingValues(bottom = 16.dp)) {
                    item {
                        Text(
                            text = "Library",
                            modifier = Modifier.padding(16.dp),
                            color = primaryGold,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleLarge
                        )
                    }

                    // YouTube import: progress while running, else the import / resync button.
                    item {
                        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                            // The progress bar shows during both the token step and the sync, and
                            // the syncProgress text appears only once isSyncing is true.
                            if (isSyncing || isAcquiringToken) {
                                LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = primaryGold)
                                Spacer(modifier = Modifier.height(6.dp))
                                Text(
                                    text = if (isSyncing) syncProgress else "Connecting to YouTube...",
                                    color = textSecondary,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            } else {
                                // Any imported playlist, any saved video or any subscription
                                // counts as a past import and switches the button to resync. For
                                // example, local playlists alone with nothing saved or subscribed
                                // gives "Import from YouTube".
                                val hasImported = playlists.any { it.externalPlaylistUrl != null } ||
                                    savedVideos.isNotEmpty() || subscriptions.isNotEmpty()
                                OutlinedButton(
                                    onClick = {
                                        if (hasImported) viewModel.resyncFromYouTube(context)
                                        else viewModel.syncFromYouTube(context)
                                    },
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    Text(if (hasImported) "Resync YouTube" else "Import from YouTube", color = primaryGold)
                                }
                                // A non-empty syncProgress still shows under the button when no
                                // sync is running.
                                if (syncProgress.isNotEmpty()) {
                                    Text(syncProgress, color = textSecondary, style = MaterialTheme.typography.bodySmall)
                                }
                            }
                            // The error row shows whether or not a sync is running, and stays
                            // until clearSyncError is called.
                            syncError?.let { error ->
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(error, modifier = Modifier.weight(1f), color = errorRed, style = MaterialTheme.typography.bodySmall)
                                    TextButton(onClick = { viewModel.clearSyncError() }) { Text("Dismiss") }
                                }
                            }
                        }
                    }

                    // Only the first three history rows appear here; "See all" opens the full
                    // HISTORY page.
                    sectionHeader("History", "See all") { page = LibraryPage.HISTORY }
                    if (history.isEmpty()) emptyLine("No watch history yet")
                    // The h_, s_, p_ and c_ key prefixes let the same video id appear in history
                    // and in saved within one LazyColumn without a key clash.
                    items(history.take(3), key = { "h_${it.id}" }) { video ->
                        LibraryRow(video.title, video.channelName, video.thumbnailUrl) { onVideoClick(video.videoUrl) }
                    }

                    sectionHeader("Liked videos")
                    if (saved.isEmpty()) emptyLine("No liked or saved videos yet")
                    // Saved videos are all listed, not capped like history.
                    items(saved, key = { "s_${it.id}" }) { video ->
                        LibraryRow(video.title, video.channelName, video.thumbnailUrl) { onVideoClick(video.videoUrl) }
                    }

                    // The header action only opens the field; tapping it again while the field is
                    // open changes nothing.
                    sectionHeader("Playlists", "New playlist") { showCreateField = true }
                    // The new playlist's name is typed in place, under the header.
                    if (showCreateField) {
                        item {
                            // The typed name lives in this item's own remember, so it is cleared
                            // whenever the field is closed and opened again.
                            var name by remember { mutableStateOf("") }
                            Row(
                                modifier = Modifier.padding(horizontal = 16.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                OutlinedTextField(
                                    value = name,
                                    onValueChange = { name = it },
                                    modifier = Modifier.weight(1f),
                                    label = { Text("Playlist name") },
                                    singleLine = true
                                )
                                // Create is disabled for blank input, so createPlaylist always
                                // receives a non-empty trimmed name.
                                TextButton(
                                    onClick = {
                                        viewModel.createPlaylist(name.trim())
                                        showCreateField = false
                                    },
                                    enabled = name.isNotBlank()
                                ) { Text("Create", color = primaryGold) }
                                TextButton(onClick = { showCreateField = false }) { Text("Cancel", color = textSecondary) }
                            }
                        }
                    }
                    if (playlists.isEmpty()) emptyLine("No playlists yet")
                    // Playlist rows are the only ones given onDelete, so only they show the delete
                    // icon.
                    items(playlists, key = { "p_${it.id}" }) { playlist ->
                        LibraryRow(
                            title = playlist.name,
                            subtitle = "${playlist.videoCount} videos",
                            thumbnailUrl = playlist.thumbnailUrl,
                            onDelete = { viewModel.deletePlaylist(playlist.id) }
                        ) {
                            // An imported or saved playlist opens its online page; a local one opens here.
                            val url = playlist.externalPlaylistUrl
                            // isNullOrBlank sends both null and blank URLs to the local detail
                            // page.
                            if (!url.isNullOrBlank()) {
                                onPlaylistClick(url, playlist.name)
                            } else {
                                // Both saveable values change in the same tap, so after recreation
                                // the detail page reopens for the same playlist.
                                openPlaylistId = playlist.id
                                page = LibraryPage.PLAYLIST_DETAIL
                            }
                        }
                    }

                    sectionHeader("Subscriptions")
                    if (subscriptions.isEmpty()) emptyLine("No subscriptions yet")
                    // Subscription rows have an empty click handler, so a tap does nothing. The
                    // description fills the subtitle and is hidden when blank.
                    items(subscriptions, key = { "c_${it.channelId}" }) { channel ->
                        LibraryRow(channel.channelName, channel.channelDescription, channel.channelThumbnailUrl) { }
                    }
                }
            }

            LibraryPage.HISTORY -> {
                // The top bar sits outside the LazyColumn, so it stays fixed while the history
                // scrolls.
                PageTopBar("History", onBack = { page = LibraryPage.MAIN }) {
                    // Clear calls clearHistory and leaves the page on HISTORY, which shows the
                    // empty line once the flow emits an empty list.
                    TextButton(onClick = { viewModel.clearHistory() }) { Text("Clear", color = errorRed) }
                }
                LazyColumn(contentPadding = PaddingValues(bottom = 16.dp)) {
                    if (history.isEmpty()) emptyLine("No watch history yet")
                    // Keys here are bare ids, because this list holds only history rows.
                    items(history, key = { it.id }) { video ->
                        LibraryRow(video.title, video.channelName, video.thumbnailUrl) { onVideoClick(video.videoUrl) }
                    }
                }
            }

            LibraryPage.PLAYLIST_DETAIL -> {
                // The lookup runs on each recomposition, so a deleted or not-yet-loaded playlist
                // gives null.
                val playlist = playlists.find { it.id == openPlaylistId }
                // The ids are resolved against the known videos; an unknown id still plays by its watch URL.
                val videos = playlist?.getVideoIdList().orEmpty().map { id ->
                    knownVideos.find { it.id == id }
                        ?: LibraryVideo(id, id, "", null, "https://www.youtube.com/watch?v=$id")
                }
                // Delete switches back to MAIN in the same tap, even when no playlist was found.
                PageTopBar(playlist?.name ?: "Playlist", onBack = { page = LibraryPage.MAIN }) {
                    TextButton(
                        onClick = {
                            playlist?.let { viewModel.deletePlaylist(it.id) }
                            page = LibraryPage.MAIN
                        }
                    ) { Text("Delete playlist", color = errorRed) }
                }
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Play all sends only the first resolved video to onVideoClick and is disabled
                    // for an empty playlist.
                    Button(
                        onClick = { videos.firstOrNull()?.let { onVideoClick(it.videoUrl) } },
                        enabled = videos.isNotEmpty(),
                        colors = ButtonDefaults.buttonColors(containerColor = primaryGold, contentColor = textOnPrimary)
                    ) { Text("Play all") }
                    // The dialog adds its choice to openPlaylistId, which is the playlist this
                    // page is showing.
                    OutlinedButton(onClick = { showAddVideoDialog = true }) { Text("Add video", color = primaryGold) }
                }
                LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
                    if (videos.isEmpty()) emptyLine("No videos in this playlist yet")
                    items(videos, key = { it.id }) { video ->
                        LibraryRow(video.title, video.channelName, video.thumbnailUrl) { onVideoClick(video.videoUrl) }
                    }
                }
            }
        }
    }

    /**
     * The dialog offers every known video, with history and saved merged. Picking one adds it to
     * the open playlist with its thumbnail and closes the dialog.
     */
    if (showAddVideoDialog) {
        AlertDialog(
            onDismissRequest = { showAddVideoDialog = false },
            title = { Text("Add video") },
            text = {
                LazyColumn {
                    if (knownVideos.isEmpty()) emptyLine("Watch or save a video first")
                    items(knownVideos, key = { it.id }) { video ->
                        Text(
                            text = video.title,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    viewModel.addVideoToPlaylist(openPlaylistId, video.id, video.thumbnailUrl)
                                    showAddVideoDialog = false
                                }
                                .padding(vertical = 10.dp),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { showAddVideoDialog = false }) { Text("Cancel") }
            }
        )
    }

    // Raised when YouTube access could not be granted silently.
    if (showSignInNeeded) {
        // Dismissing and "Not now" both call clearSignInNeeded. "Sign in" launches the view
        // model's intent, and its result reaches onYouTubeSignInResult through signInLauncher.
        AlertDialog(
            onDismissRequest = { viewModel.clearSignInNeeded() },
            title = { Text("Sign in needed") },
            text = { Text("Sign in with Google to import your YouTube playlists, liked videos and subscriptions.") },
            confirmButton = {
                TextButton(
                    onClick = { signInLauncher.launch(viewModel.getYouTubeSignInIntent(context)) }
                ) { Text("Sign in") }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.clearSignInNeeded() }) { Text("Not now") }
            }
        )
    }
}

/**
 * Adds one list item. The title takes the remaining width, and the action button appears only when
 * an action label is given; onAction does nothing by default.
 */
private fun LazyListScope.sectionHeader(title: String, action: String? = null, onAction: () -> Unit = {}) {
    item {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 8.dp, top = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
            if (action != null) {
                TextButton(onClick = onAction) { Text(action, color = primaryGold) }
            }
        }
    }
}

/**
 * Adds a single grey text item, used by each empty section and by the empty dialog list.
 */
private fun LazyListScope.emptyLine(text: String) {
    item {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = textSecondary,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Lays out a back button, then a one-line title that takes the free width and ends in an ellipsis,
 * then the caller's action content at the end.
 */
@Composable
private fun PageTopBar(title: String, onBack: () -> Unit, action: @Composable () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = textPrimary)
        }
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = textPrimary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        action()
    }
}

/**
 * Draws a 96 by 54 dp thumbnail next to a two-line title and an optional subtitle. The whole row
 * is clickable, and a delete icon shows only when onDelete is given.
 */
@Composable
private fun LibraryRow(
    title: String,
    subtitle: String,
    thumbnailUrl: String?,
    onDelete: (() -> Unit)? = null,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Until an image is drawn, the darkSurfaceVariant background shows through the clipped
        // box.
        AsyncImage(
            model = thumbnailUrl,
            contentDescription = null,
            modifier = Modifier
                .size(width = 96.dp, height = 54.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(darkSurfaceVariant),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = textPrimary,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // Blank subtitles are skipped, so a row without a channel name shows only the title
            // lines.
            if (subtitle.isNotBlank()) {
                Text(
                    text = subtitle,
                    color = textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        if (onDelete != null) {
            IconButton(onClick = onDelete) {
                // The description says "playlist" because only playlist rows pass onDelete.
                Icon(Icons.Filled.Delete, contentDescription = "Delete playlist", tint = textSecondary)
            }
        }
    }
}
