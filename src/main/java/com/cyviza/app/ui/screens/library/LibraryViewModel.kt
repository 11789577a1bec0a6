package com.cyviza.app.ui.screens.library

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyviza.app.data.local.dao.PlaylistDao
import com.cyviza.app.data.local.dao.SubscriptionDao
import com.cyviza.app.data.local.entity.PlaylistEntity
import com.cyviza.app.data.local.entity.SavedVideoEntity
import com.cyviza.app.data.local.entity.SubscriptionEntity
import com.cyviza.app.data.local.entity.WatchHistoryEntity
import com.cyviza.app.data.repository.AuthRepository
import com.cyviza.app.data.repository.StudyRepository
import com.cyviza.app.data.repository.YouTubeSyncRepository
import com.cyviza.app.util.AnalyticsHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LibraryViewModel @Inject constructor(
    private val studyRepository: StudyRepository,
    private val playlistDao: PlaylistDao,
    private val subscriptionDao: SubscriptionDao,
    private val youtubeSyncRepository: YouTubeSyncRepository,
    private val authRepository: AuthRepository
) : ViewModel() {

    companion object {
        private const val TAG = "LibraryViewModel"
    }

    val watchHistory: Flow<List<WatchHistoryEntity>> = studyRepository.getWatchHistory()
    val savedVideos: Flow<List<SavedVideoEntity>> = studyRepository.getSavedVideos()
    val playlists: Flow<List<PlaylistEntity>> = playlistDao.getAllPlaylists()
    val subscriptions: Flow<List<SubscriptionEntity>> = subscriptionDao.getAll()
    
    /**
     * Sync state from repository
     */
    val isSyncing: StateFlow<Boolean> = youtubeSyncRepository.isSyncing
    val syncProgress: StateFlow<String> = youtubeSyncRepository.syncProgress
    
    /**
     * Flag to show sign-in needed message
     */
    private val _showSignInNeeded = MutableStateFlow(false)
    val showSignInNeeded: StateFlow<Boolean> = _showSignInNeeded.asStateFlow()
    
    /**
     * Error message for display
     */
    private val _syncError = MutableStateFlow<String?>(null)
    val syncError: StateFlow<String?> = _syncError.asStateFlow()
    
    /**
     * Flag to track if we're acquiring token
     */
    private val _isAcquiringToken = MutableStateFlow(false)
    val isAcquiringToken: StateFlow<Boolean> = _isAcquiringToken.asStateFlow()

    fun createPlaylist(name: String) {
        viewModelScope.launch {
            // Analytics is logged only after the insert returns, so a failed insert is never
            // counted.
            playlistDao.insert(PlaylistEntity(name = name))
            // Track playlist creation
            AnalyticsHelper.logPlaylistSaved(name)
        }
    }

    fun deletePlaylist(id: Long) {
        viewModelScope.launch {
            playlistDao.deleteById(id)
        }
    }
    
    fun clearHistory() {
        viewModelScope.launch {
            studyRepository.clearHistory()
        }
    }
    
    fun addVideoToPlaylist(playlistId: Long, videoId: String, thumbnailUrl: String?) {
        viewModelScope.launch {
            playlistDao.addVideoToPlaylist(playlistId, videoId, thumbnailUrl)
        }
    }
    
    fun clearSyncError() {
        _syncError.value = null
    }
    
    fun clearSignInNeeded() {
        _showSignInNeeded.value = false
    }

    /**
     * Trigger YouTube sync.
     * If the user lacks YouTube access, it is requested first; when that
     * yields no token, the sign-in needed flag is raised instead of syncing.
     * 
     * @param context Android context for sign-in
     */
    fun syncFromYouTube(context: Context) {
        viewModelScope.launch {
            // A message from an earlier attempt is cleared so it does not stay visible during this
            // one.
            _syncError.value = null
            // Raised only while access is being checked or requested; once that step ends, the
            // repository's isSyncing flag reports progress.
            _isAcquiringToken.value = true
            
            try {
                // Check if user has YouTube scopes
                val hasScopes = authRepository.hasYouTubeAccess()
                
                if (!hasScopes) {
                    // Try to get access without full re-auth first
                    val token = authRepository.requestYouTubeAccess(context)
                    
                    // A null token means access could not be granted without a full sign-in, so no
                    // sync is attempted.
                    if (token == null) {
                        // Need to do full sign-in to get YouTube scopes
                        _showSignInNeeded.value = true
                        // The early return skips the reset below, so the flag must be cleared here
                        // or it would stay raised.
                        _isAcquiringToken.value = false
                        return@launch
                    }
                }
                
                // Cleared before syncAll so that token acquisition and syncing show as separate
                // states.
                _isAcquiringToken.value = false
                
                // Sync YouTube data
                val result = youtubeSyncRepository.syncAll(true)
                
                if (result.isFailure) {
                    val error = result.exceptionOrNull()
                    Log.e(TAG, "YouTube sync failed", error)
                    // Falls back to "Unknown error" when the failure has no exception or the
                    // exception has no message.
                    _syncError.value = "Sync failed: ${error?.message ?: "Unknown error"}"
                }
            } catch (e: Exception) {
                Log.e(TAG, "YouTube sync error", e)
                _syncError.value = "Failed to import: ${e.message ?: "Unknown error"}"
                // An exception may come before the reset above, so the flag is cleared again here.
                _isAcquiringToken.value = false
            }
        }
    }
    
    /**
     * Get the sign-in intent for requesting YouTube permissions.
     */
    fun getYouTubeSignInIntent(context: Context): Intent {
        return authRepository.getYouTubeSignInIntent(context)
    }
    
    /**
     * Handle sign-in result and retry sync.
     */
    fun onYouTubeSignInResult(intent: Intent?, context: Context) {
        viewModelScope.launch {
            // The prompt is dismissed first so it does not show again while the result is handled.
            _showSignInNeeded.value = false
            _isAcquiringToken.value = true
            
            try {
                val success = intent != null && authRepository.handleYouTubeSignInResult(intent, context)
            
                if (success) {
                    // Retry sync after successful sign-in
                    val result = youtubeSyncRepository.syncAll(true)
                
                    if (result.isFailure) {
                        val error = result.exceptionOrNull()
                        Log.e(TAG, "YouTube sync failed", error)
                        _syncError.value = "Sync failed: ${error?.message ?: "Unknown error"}"
                    }
                } else {
                    _syncError.value = "Sign in failed or cancelled"
                }
            } catch (e: Exception) {
                Log.e(TAG, "YouTube sync error", e)
                _syncError.value = "Failed to import: ${e.message ?: "Unknown error"}"
            }
            
            // Reached after the success and the failure branch and after an exception, so the flag
            // always ends lowered on this path.
            _isAcquiringToken.value = false
        }
    }
    
    /**
     * Re-sync from YouTube.
     */
    fun resyncFromYouTube(context: Context) {
        // Same flow as the first sync, including the access check and sign-in prompt.
        syncFromYouTube(context)
    }
}
