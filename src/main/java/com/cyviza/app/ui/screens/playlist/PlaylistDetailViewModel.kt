/*
 * Drives the playlist detail screen. loadPlaylist fetches the playlist's videos through
 * VideoRepository, keeps only those that pass StudyContentPolicy and publishes them in uiState.
 * isSaved tracks whether PlaylistDao already holds a row for the URL. savePlaylist reads its
 * videos from uiState, so it needs a finished load before it to store a real count and thumbnail.
 * sharePlaylist hands the URL to the system share chooser.
 */
package com.cyviza.app.ui.screens.playlist

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyviza.app.data.local.dao.PlaylistDao
import com.cyviza.app.data.local.entity.PlaylistEntity
import com.cyviza.app.data.repository.VideoRepository
import com.cyviza.app.domain.StudyContentPolicy
import com.cyviza.app.util.AnalyticsHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PlaylistDetailViewModel @Inject constructor(
    private val videoRepository: VideoRepository,
    private val playlistDao: PlaylistDao
) : ViewModel() {

    private val _uiState = MutableStateFlow(PlaylistDetailUiState())
    val uiState: StateFlow<PlaylistDetailUiState> = _uiState.asStateFlow()

    // True once this playlist's URL is stored in the library
    private val _isSaved = MutableStateFlow(false)
    val isSaved: StateFlow<Boolean> = _isSaved.asStateFlow()

    fun loadPlaylist(playlistUrl: String) {
        viewModelScope.launch {
            // The route hands over "" when the URL argument is missing.
            if (playlistUrl.isBlank()) {
                _uiState.value = PlaylistDetailUiState(isLoading = false, error = "Playlist not found")
                return@launch
            }
            _uiState.value = PlaylistDetailUiState(isLoading = true)
            // This runs before the fetch, so isSaved is set even when the fetch then fails.
            _isSaved.value = playlistDao.getByExternalPlaylistUrl(playlistUrl) != null
            // fold produces exactly one new state, and each branch builds it fresh, so no videos
            // or error from an earlier load carry over.
            videoRepository.getPlaylistVideos(playlistUrl).fold(
                onSuccess = { videos ->
                    _uiState.value = PlaylistDetailUiState(
                        videos = videos.filter(StudyContentPolicy::passesAppFilters),
                        isLoading = false
                    )
                },
                onFailure = { e ->
                    _uiState.value = PlaylistDetailUiState(
                        isLoading = false,
                        error = e.message ?: "Error loading playlist"
                    )
                }
            )
        }
    }

    fun savePlaylist(playlistUrl: String, title: String) {
        viewModelScope.launch {
            // Matched by URL like the YouTube import, so saving twice keeps one row.
            if (playlistDao.getByExternalPlaylistUrl(playlistUrl) == null) {
                // For example, 12 loaded videos give videoCount 12 and the first video's
                // thumbnail. With none loaded, the row gets 0 and a null thumbnail.
                val videos = _uiState.value.videos
                playlistDao.insert(
                    PlaylistEntity(
                        name = title,
                        thumbnailUrl = videos.firstOrNull()?.thumbnailUrl,
                        externalPlaylistUrl = playlistUrl,
                        videoCount = videos.size
                    )
                )
                AnalyticsHelper.logPlaylistSaved(title)
            }
            // This is set on both paths, so a playlist that was already stored also reads as
            // saved.
            _isSaved.value = true
        }
    }

    fun sharePlaylist(context: Context, playlistUrl: String, title: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, playlistUrl)
            putExtra(Intent.EXTRA_SUBJECT, title)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // createChooser shows the system's app picker on every share instead of going to a default
        // target.
        context.startActivity(Intent.createChooser(intent, "Share playlist"))
    }
}
