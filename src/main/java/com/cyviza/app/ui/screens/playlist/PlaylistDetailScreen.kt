package com.cyviza.app.ui.screens.playlist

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import com.cyviza.app.ui.components.ShimmerLoadingList
import com.cyviza.app.ui.components.VideoCard
import com.cyviza.app.ui.theme.darkBackground
import com.cyviza.app.ui.theme.primaryGold
import com.cyviza.app.ui.theme.textOnPrimary
import com.cyviza.app.ui.theme.textPrimary
import com.cyviza.app.ui.theme.textSecondary

@Composable
fun PlaylistDetailScreen(
    playlistUrl: String,
    title: String,
    onBackClick: () -> Unit,
    onVideoClick: (String) -> Unit,
    viewModel: PlaylistDetailViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    val isSaved by viewModel.isSaved.collectAsState()
    val context = LocalContext.current

    LaunchedEffect(playlistUrl) {
        viewModel.loadPlaylist(playlistUrl)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
            .statusBarsPadding()
    ) {
        // Back + title row; search and more carry no action.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBackClick, content = PlaylistDetailSlots.backIcon)
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            IconButton(onClick = { /* no-op */ }, content = PlaylistDetailSlots.searchIcon)
            IconButton(onClick = { /* no-op */ }, content = PlaylistDetailSlots.moreIcon)
        }

        when {
            uiState.isLoading -> ShimmerLoadingList()

            uiState.error != null -> {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(uiState.error ?: "Error loading playlist", color = textSecondary)
                    Spacer(modifier = Modifier.height(12.dp))
                    Button(
                        onClick = { viewModel.loadPlaylist(playlistUrl) },
                        content = PlaylistDetailSlots.retryText
                    )
                }
            }

            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 8.dp)
                ) {
                    item {
                        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                            Text(
                                text = "${uiState.videos.size} study videos",
                                color = textSecondary,
                                style = MaterialTheme.typography.bodySmall
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            // Play all starts the shared player at the first video.
                            Button(
                                onClick = {
                                    uiState.videos.firstOrNull()?.let { onVideoClick(it.videoUrl) }
                                },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = uiState.videos.isNotEmpty(),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = primaryGold,
                                    contentColor = textOnPrimary
                                ),
                                content = PlaylistDetailSlots.playAllButtonContent
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                TextButton(onClick = { viewModel.savePlaylist(playlistUrl, title) }) {
                                    PlaylistDetailSlots.bookmarkIcon()
                                    Spacer(modifier = Modifier.width(6.dp))
                                    Text(if (isSaved) "Saved" else "Save", color = textPrimary)
                                }
                                TextButton(onClick = { viewModel.sharePlaylist(context, playlistUrl, title) }) {
                                    PlaylistDetailSlots.shareIcon()
                                    Spacer(modifier = Modifier.width(6.dp))
                                    Text("Share", color = textPrimary)
                                }
                                IconButton(onClick = { /* no-op */ }, content = PlaylistDetailSlots.downloadIcon)
                                IconButton(onClick = { /* no-op */ }, content = PlaylistDetailSlots.moreMenuIcon)
                            }
                        }
                    }

                    if (uiState.videos.isEmpty()) {
                        item {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(32.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text("No study videos in this playlist", color = textSecondary)
                            }
                        }
                    }

                    items(uiState.videos) { video ->
                        VideoCard(
                            video = video,
                            onClick = { onVideoClick(video.videoUrl) }
                        )
                    }
                }
            }
        }
    }
}
