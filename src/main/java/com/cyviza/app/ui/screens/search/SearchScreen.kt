/*
 * Shows search: a search bar over a body chosen from SearchViewModel's state. Typing, submitting
 * and clearing go to the ViewModel. Result taps go out through onVideoClick or onPlaylistClick,
 * depending on whether the item is a playlist. The body shows the blocked notice, a progress
 * spinner, an empty-result message or the result list, checked in that order.
 */
package com.cyviza.app.ui.screens.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cyviza.app.ui.components.BlockedSearchScreen
import com.cyviza.app.ui.components.SearchBar
import com.cyviza.app.ui.components.VideoCard
import com.cyviza.app.ui.theme.darkBackground
import com.cyviza.app.ui.theme.primaryGold
import com.cyviza.app.ui.theme.textSecondary

@Composable
fun SearchScreen(
    onVideoClick: (String) -> Unit,
    onPlaylistClick: (url: String, title: String) -> Unit,
    onBackClick: () -> Unit,
    viewModel: SearchViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()

    // Opening the screen loads the search history.
    LaunchedEffect(Unit) {
        viewModel.setSearchActive(true)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
            .statusBarsPadding()
    ) {
        SearchBar(
            query = uiState.searchQuery,
            onQueryChange = viewModel::onSearchQueryChange,
            onSearch = viewModel::onSearchSubmit,
            onBackClick = {
                viewModel.setSearchActive(false)
                onBackClick()
            },
            suggestions = uiState.searchSuggestions,
            searchHistory = uiState.searchHistory
        )

        // The order matters. A blocked query hides everything else, and classifying or searching
        // hides stale results. Before any search, hasSearched is false, so the list branch runs,
        // showing whatever results are held, or nothing.
        when {
            uiState.isQueryBlocked -> BlockedSearchScreen(onClearSearch = viewModel::clearSearchSession)
            uiState.isClassifying || uiState.isSearching -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(color = primaryGold)
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = if (uiState.isClassifying) "Checking query…" else "Searching…",
                        color = textSecondary
                    )
                }
            }
            // This is reached only when a search ran and left no results. The error message, if
            // one is set, replaces the default text.
            uiState.hasSearched && uiState.searchResults.isEmpty() -> Text(
                text = uiState.error ?: "No results found",
                modifier = Modifier.padding(24.dp),
                color = textSecondary,
                style = MaterialTheme.typography.bodyMedium
            )
            else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Keys combine the playlist flag with the id, so a video and a playlist with the
                // same id get different keys. LazyColumn rejects duplicate keys.
                items(uiState.searchResults, key = { "${it.isPlaylist}_${it.id}" }) { video ->
                    VideoCard(
                        video = video,
                        onClick = {
                            if (video.isPlaylist) onPlaylistClick(video.playlistUrl ?: video.videoUrl, video.title)
                            else onVideoClick(video.videoUrl)
                        }
                    )
                }
            }
        }
    }
}
