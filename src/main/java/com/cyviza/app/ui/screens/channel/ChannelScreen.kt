/*
 * Renders a channel page driven by ChannelViewModel: a keyed effect asks the view model to load
 * the channel for channelUrl, and the collected uiState decides which of three layouts is drawn.
 * While loading it shows a back button over a shimmer list, and on error it shows the message.
 * Otherwise it shows one scrolling list with a title row, channel header, subscriber row and tab
 * bar, followed by the items of the active tab. Tab clicks go back to the view model through
 * setActiveTab, and the new uiState recomposes the list. Video and playlist clicks leave the
 * screen through the caller's callbacks, carrying a URL and, for playlists, a title.
 */
package com.cyviza.app.ui.screens.channel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import com.cyviza.app.ui.components.ChannelHeader
import com.cyviza.app.ui.components.PlaylistCard
import com.cyviza.app.ui.components.ShimmerLoadingList
import com.cyviza.app.ui.components.VideoCard
import com.cyviza.app.ui.theme.darkBackground
import com.cyviza.app.ui.theme.primaryGold
import com.cyviza.app.ui.theme.textPrimary
import com.cyviza.app.ui.theme.textSecondary
import com.cyviza.app.ui.theme.textTertiary

/**
 * Navigation belongs to the caller: onBack leaves the screen, onVideoClick receives a video URL,
 * and onPlaylistClick receives a playlist URL plus the title to show. The view model defaults to
 * one supplied by Hilt, so callers normally pass only the URL and the callbacks.
 */
@Composable
fun ChannelScreen(
    channelUrl: String,
    onBack: () -> Unit,
    onVideoClick: (String) -> Unit,
    onPlaylistClick: (playlistUrl: String, title: String) -> Unit,
    viewModel: ChannelViewModel = hiltViewModel()
) {
    // collectAsState turns the view model's state stream into Compose state, so each new uiState
    // value recomposes the whole screen and re-runs the branch checks below.
    val uiState by viewModel.uiState.collectAsState()
    // Remembered on every composition path, so the list keeps its scroll position across
    // recompositions caused by state updates such as tab switches.
    val listState = rememberLazyListState()

    // Keyed on channelUrl, the load runs when the screen first enters composition and again only
    // when the URL changes. Recompositions from uiState updates do not trigger another load.
    LaunchedEffect(channelUrl) {
        viewModel.loadChannel(channelUrl)
    }

    // Loading is checked before error, so if both isLoading and error are set, the shimmer wins.
    // The early return keeps the list below from composing while data is missing.
    if (uiState.isLoading) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(darkBackground)
                .statusBarsPadding()
        ) {
            IconButton(onClick = onBack) {
                LoadingBackIcon()
            }
            ShimmerLoadingList()
        }
        return
    }

    // The error view keeps the back button usable and centres the message in the remaining space.
    // The return means the list is never built on top of a failed load.
    if (uiState.error != null) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(darkBackground)
                .statusBarsPadding()
        ) {
            IconButton(onClick = onBack) {
                ErrorBackIcon()
            }
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(uiState.error ?: "Error loading channel", color = textSecondary)
            }
        }
        return
    }

    // indexOf returns -1 when activeTab is not in availableTabs, and coerceAtLeast maps that to 0.
    // For example, with tabs [HOME, VIDEOS] and activeTab PLAYLISTS, the index becomes 0, so HOME
    // is underlined while the when block below still renders PLAYLISTS content. An empty tab list
    // also yields 0.
    val selectedIndex = uiState.availableTabs.indexOf(uiState.activeTab).coerceAtLeast(0)
    // channel can be null even after loading; each row below then either falls back to placeholder
    // text or emits an empty item.
    val channel = uiState.channel

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
            .statusBarsPadding(),
        state = listState,
        contentPadding = PaddingValues(bottom = 8.dp)
    ) {
        // Back + title row
        item {
            // The weight(1f) on the title gives it all width left after the back button, so long
            // channel names stay on the row instead of pushing the icon off.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 2.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBack) {
                    TitleRowBackIcon()
                }
                Text(
                    text = channel?.name ?: "Channel",
                    modifier = Modifier.weight(1f),
                    color = textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }

        // ── Channel header ───────────────────────────────────────────────────
        item {
            // The item slot exists even when channel is null; it simply draws nothing, so later
            // item positions stay the same.
            if (channel != null) {
                ChannelHeader(channel = channel)
            }
        }

        // ── Subscriber count + Subscribe button (no action)
        item {
            if (channel != null) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // ifBlank covers both an empty and a whitespace-only count, showing "Channel"
                    // instead of a blank label.
                    Text(
                        text = channel.formattedSubscriberCount.ifBlank { "Channel" },
                        color = textSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                    FilledTonalButton(
                        onClick = { /* no-op */ },
                        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)
                    ) {
                        SubscribeLabel()
                    }
                }
            }
        }

        // ── Tab bar ──────────────────────────────────────────────────────────
        item {
            Surface(
                color = darkBackground,
                tonalElevation = 0.dp,
                shadowElevation = 0.dp
            ) {
                // A scrollable row is used so any number of tabs fits in the fixed 40.dp height by
                // scrolling sideways rather than squeezing.
                ScrollableTabRow(
                    selectedTabIndex = selectedIndex,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp),
                    containerColor = darkBackground,
                    contentColor = primaryGold,
                    edgePadding = 4.dp,
                    indicator = { tabPositions ->
                        if (selectedIndex < tabPositions.size) {
                            // The indicator is drawn only when selectedIndex is inside
                            // tabPositions. With no available tabs, positions are empty and 0 < 0
                            // fails, so nothing is indexed out of range.
                            TabRowDefaults.SecondaryIndicator(
                                modifier = Modifier.tabIndicatorOffset(tabPositions[selectedIndex]),
                                height = 2.5.dp,
                                color = primaryGold
                            )
                        }
                    },
                    divider = { EmptyContent() },
                    tabs = {
                        uiState.availableTabs.forEach { tab ->
                            val isSelected = tab == uiState.activeTab
                            // Selection is decided by comparing each tab with activeTab, not by
                            // index. A click calls setActiveTab, and the resulting uiState change
                            // makes the when block below pick new content.
                            Tab(
                                selected = isSelected,
                                onClick = { viewModel.setActiveTab(tab) },
                                text = {
                                    Text(
                                        tab.label,
                                        style = MaterialTheme.typography.labelMedium
                                    )
                                }
                            )
                        }
                    }
                )
            }
        }

        // ── Content by active tab ─────────────────────────────────────────────
        when (uiState.activeTab) {
            // Each tab adds its own items after the shared header rows. Because these are part of
            // the same LazyColumn, switching tabs replaces only this tail of the list.
            ChannelTab.HOME -> {
                // A missing HOME entry in sections is treated as an empty list.
                val homeItems = uiState.sections[ChannelTab.HOME] ?: emptyList()
                // The spacer and "popular" header appear only when there is something under them.
                // Keys include isPlaylist so a playlist and a video with the same id, such as
                // "h_true_42" and "h_false_42", do not collide, since LazyColumn rejects duplicate
                // keys.
                if (homeItems.isNotEmpty()) {
                    item {
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                    item {
                        PopularOnChannelHeader()
                    }
                    items(
                        homeItems,
                        key = { item -> "h_${item.isPlaylist}_${item.id}" }
                    ) { item ->
                        if (item.isPlaylist) {
                            // Playlist entries in the home section reuse VideoCard. When
                            // playlistUrl is null, the click falls back to the
                            // item's own url.
                            VideoCard(
                                video = item,
                                onClick = {
                                    onPlaylistClick(item.playlistUrl ?: item.videoUrl, item.title)
                                }
                            )
                        } else {
                            // Plain videos pass their videoUrl straight to the caller.
                            VideoCard(
                                video = item,
                                onClick = { onVideoClick(item.videoUrl) }
                            )
                        }
                    }
                }
            }

            // The videos tab has no header rows. Its "v_" key prefix keeps its keys apart from the
            // "h_" and "pl_" keys used by the other tabs. A missing section renders nothing.
            ChannelTab.VIDEOS -> {
                val videos = uiState.sections[ChannelTab.VIDEOS] ?: emptyList()
                items(
                    videos,
                    key = { video -> "v_${video.id}" }
                ) { video ->
                    VideoCard(
                        video = video,
                        onClick = { onVideoClick(video.videoUrl) }
                    )
                }
            }

            // Playlists come from uiState.playlists rather than from sections. As on the home tab,
            // a null playlistUrl falls back to the item's videoUrl, and the chevron is hidden.
            ChannelTab.PLAYLISTS -> {
                val playlists = uiState.playlists
                items(
                    playlists,
                    key = { playlist -> "pl_${playlist.id}" }
                ) { playlist ->
                    PlaylistCard(
                        playlist = playlist,
                        onClick = {
                            onPlaylistClick(
                                playlist.playlistUrl ?: playlist.videoUrl,
                                playlist.title
                            )
                        },
                        showChevron = false
                    )
                }
            }

            // The about tab is a single item, so it does not depend on any list in sections.
            ChannelTab.ABOUT -> {
                item {
                    Column(
                        modifier = Modifier.padding(16.dp)
                    ) {
                        Text(
                            text = "About",
                            color = textPrimary,
                            style = MaterialTheme.typography.titleMedium
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                        // A null channel, a null description, or a blank one all lead to the same
                        // placeholder sentence.
                        val description = channel?.description
                        Text(
                            text = description?.ifBlank { "No description available." } ?: "No description available.",
                            color = textSecondary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                        // The count uses channel.videoCount when it is present, and otherwise the
                        // size of uiState.videos. For example, with no channel and 12 loaded
                        // videos, it shows "Video count: 12".
                        Text(
                            text = "Video count: ${channel?.videoCount ?: uiState.videos.size}",
                            color = textSecondary
                        )
                        // Total views and join date are fixed texts in the tertiary colour; no
                        // channel field is read for them.
                        Text(
                            text = "Total views: Not provided by source",
                            color = textTertiary
                        )
                        Text(
                            text = "Join date: Not provided by source",
                            color = textTertiary
                        )
                    }
                }
            }
        }
    }
}
