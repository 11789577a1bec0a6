/*
 * Holds the player's visibility and the URL being played, exposed to screens as two read-only
 * StateFlows. playVideo looks up the video's details off the main thread and checks them against
 * the study policy. Only then does it publish the URL and show the player maximized. Minimize and
 * maximize switch between the two visible states, and closePlayer hides the player and clears the
 * URL.
 */
package com.cyviza.app.ui.screens.player

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyviza.app.data.repository.VideoRepository
import com.cyviza.app.domain.StudyContentPolicy
import com.cyviza.app.util.AnalyticsHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class SharedPlayerViewModel @Inject constructor(
    private val videoRepository: VideoRepository,
    @ApplicationContext private val appContext: Context,
) : ViewModel() {

    private val _viewState = MutableStateFlow(PlayerViewState.HIDDEN)
    val viewState: StateFlow<PlayerViewState> = _viewState.asStateFlow()

    private val _currentVideoUrl = MutableStateFlow<String?>(null)
    val currentVideoUrl: StateFlow<String?> = _currentVideoUrl.asStateFlow()

    fun playVideo(videoUrl: String) {
        viewModelScope.launch {
            val meta = withContext(Dispatchers.IO) {
                // getOrNull turns a failed lookup into null, so a repository error lets the video
                // play just as missing metadata does.
                videoRepository.getVideoDetails(videoUrl).getOrNull()
            }
            // Videos without metadata are allowed; only known non-study content is blocked.
            if (meta != null && !StudyContentPolicy.passesAppFilters(meta)) {
                Toast.makeText(
                    appContext,
                    StudyContentPolicy.PLAYBACK_BLOCKED_MESSAGE,
                    Toast.LENGTH_LONG,
                ).show()
                // A blocked video leaves both flows untouched, so whatever was already showing
                // stays on screen.
                return@launch
            }
            _currentVideoUrl.value = videoUrl
            _viewState.value = PlayerViewState.MAXIMIZED

            // Analytics runs only after playback starts, and a video without metadata is logged
            // with an empty title.
            val title = meta?.title ?: ""
            AnalyticsHelper.logVideoPlayed(videoUrl, title)
        }
    }

    fun minimizePlayer() {
        // Each toggle acts only from its opposite visible state, so a hidden player is shown only
        // through playVideo.
        if (_viewState.value == PlayerViewState.MAXIMIZED) {
            _viewState.value = PlayerViewState.MINIMIZED
        }
    }

    fun maximizePlayer() {
        if (_viewState.value == PlayerViewState.MINIMIZED) {
            _viewState.value = PlayerViewState.MAXIMIZED
        }
    }

    fun closePlayer() {
        _viewState.value = PlayerViewState.HIDDEN
        _currentVideoUrl.value = null
    }
}
