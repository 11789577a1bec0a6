/*
 * Backs the video player screen: it turns a link into video details and a stream URL, plays that
 * stream on one lazily built ExoPlayer, and publishes everything the screen shows through a single
 * PlayerUiState flow. loadVideo is the entry point; it resets the state, hands the fetch to
 * VideoLoader, applies the content filter, and then startSecondaryLoads fills in the saved flag,
 * history, related videos, comments and segments in the background. preparePlayback feeds a stream
 * URL to the player and skips one it already prepared, so lastPreparedStreamUrl is cleared
 * wherever a new stream is about to appear. Downloads copy the current stream into app storage and
 * are tracked both as repository rows and in downloadJobs, so they can be cancelled by id.
 */
package com.cyviza.app.ui.screens.player

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.cyviza.app.data.local.dao.PlaylistDao
import com.cyviza.app.data.local.entity.DownloadEntity
import com.cyviza.app.data.local.entity.PlaylistEntity
import com.cyviza.app.data.local.entity.WatchHistoryEntity
import com.cyviza.app.data.preferences.UserPreferences
import com.cyviza.app.data.repository.DownloadRepository
import com.cyviza.app.data.repository.StudyRepository
import com.cyviza.app.data.repository.VideoRepository
import com.cyviza.app.domain.StudyContentPolicy
import com.cyviza.app.domain.model.CommentItem
import com.cyviza.app.domain.model.VideoItem
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Several members are internal because this instance is passed to VideoLoader and the other
 * PlayerViewModel helper classes below.
 */
@HiltViewModel
class PlayerViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    internal val videoRepository: VideoRepository,
    internal val downloadRepository: DownloadRepository,
    private val studyRepository: StudyRepository,
    private val userPreferences: UserPreferences,
    private val playlistDao: PlaylistDao,
) : ViewModel() {

    companion object {
        internal const val DETAILS_TIMEOUT_MS = 45_000L
        /**
         * Caps the whole fallback chain in fetchStreamUrlWithFallbacks, not each attempt: all six
         * getStreamUrl calls share these 30 seconds.
         */
        private const val STREAM_RESOLVE_TIMEOUT_MS = 30_000L
        internal const val PRELOAD_TIMEOUT_MS = 50_000L
    }

    /**
     * Mutable within the module; outside it only the read-only uiState view is exposed.
     */
    internal val _uiState = MutableStateFlow(PlayerUiState())
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()

    /**
     * Null until obtainPlayer first builds it and again after releasePlayback, so setPlaying with
     * no player only changes the flag.
     */
    private var exoPlayer: ExoPlayer? = null

    /**
     * One shared factory: the player's default sources, the HLS source and downloadStream all
     * connect through it, so they send the same user agent and the same 22-second connect and read
     * timeouts. Cross-protocol redirects are allowed so a hop between http and https is followed
     * instead of failing.
     */
    private val dataSourceFactory by lazy {
        DefaultHttpDataSource.Factory()
            .setUserAgent(
                "Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36",
            )
            .setConnectTimeoutMs(22_000)
            .setReadTimeoutMs(22_000)
            .setAllowCrossProtocolRedirects(true)
    }

    /**
     * Returns the cached player or builds one; the also block stores it in exoPlayer, so later
     * calls reuse it until releasePlayback clears it. ExoPlayer is tied to the looper of the
     * thread that builds it, which is why the callers here run on the main dispatcher.
     */
    fun obtainPlayer(): ExoPlayer {
        return exoPlayer ?: ExoPlayer.Builder(appContext)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
            .setSeekForwardIncrementMs(10_000)
            .setSeekBackIncrementMs(10_000)
            .build()
            .also { player ->
                player.playWhenReady = true
                // Mirrors the player's real playing state into uiState, so buffering or the end of
                // a stream clears isPlaying even when setPlaying was not called.
                player.addListener(object : Player.Listener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        _uiState.value = _uiState.value.copy(isPlaying = isPlaying)
                    }
                })
                exoPlayer = player
            }
    }

    /**
     * Cleared on every new load, quality change and release, so the next URL, even an equal one,
     * is prepared again.
     */
    private var lastPreparedStreamUrl: String? = null

    fun preparePlayback(streamUrl: String?) {
        // Repeated calls with the same URL return here, so playback is not restarted.
        if (streamUrl.isNullOrBlank() || streamUrl == lastPreparedStreamUrl) return
        viewModelScope.launch(Dispatchers.Main.immediate) {
            try {
                var player = obtainPlayer()
                val mediaItem = MediaItem.Builder().setUri(streamUrl).build()
                // Any URL containing .m3u8 or manifest, in any letter case, is built as an
                // HlsMediaSource explicitly; other URLs go to the default factory, which chooses a
                // source from the item.
                if (streamUrl.contains(".m3u8", ignoreCase = true) || streamUrl.contains("manifest", ignoreCase = true)) {
                    player.setMediaSource(HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem))
                } else {
                    player.setMediaItem(mediaItem)
                }
                player.playWhenReady = true
                player.prepare()
                // Recorded only after prepare returns, so a call that throws leaves it unset and a
                // later call with the same URL tries again.
                lastPreparedStreamUrl = streamUrl
            } catch (_: Exception) {
            }
        }
    }

    /** The load in flight; opening another video cancels it, so it never overwrites the newer one. */
    private var loadJob: Job? = null

    /**
     * Canonicalises the link, cancels the previous load, resets the screen and then loads; on
     * Dispatchers.Main by default through viewModelScope.
     */
    fun loadVideo(videoUrl: String) {
        val canonicalUrl = canonicalYoutubeWatchUrl(videoUrl)
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            lastPreparedStreamUrl = null
            runCatching {
                // Stopping and clearing first keeps the previous video from playing under the
                // loading state; runCatching keeps a player failure from ending the load.
                obtainPlayer().stop()
                obtainPlayer().clearMediaItems()
            }
            // Read once per load and passed on to startSecondaryLoads, so a changed preference
            // applies from the next video.
            val sponsorBlockEnabled = userPreferences.sponsorBlockEnabled.first()
            // Emptied so setSortBy cannot bring back the previous video's comments before the new
            // ones arrive.
            loadedComments = emptyList()
            _uiState.value = _uiState.value.copy(
                video = null,
                streamUrl = null,
                relatedVideos = emptyList(),
                sponsorSegments = emptyList(),
                comments = emptyList(),
                isLoading = true,
                isPlaybackLoading = true,
                error = null,
                sponsorBlockEnabled = sponsorBlockEnabled,
                commentCount = 0,
            )
            // Restarts the playlist collector on each load, cancelling the old one first.
            loadPlaylists()
            try {
                // VideoLoader gives the details, the stream URL and a flag that no playable stream
                // was found.
                val (video, streamUrl, streamError) = VideoLoader(this@PlayerViewModel, canonicalUrl).load()
                // Only both missing counts as total failure; details without a stream, or a stream
                // without details, still go on.
                if (video == null && streamUrl.isNullOrBlank()) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        isPlaybackLoading = false,
                        error = "Could not load this video. Check your connection and try again.",
                    )
                    return@launch
                }
                // A video failing the app filters is wiped even if its stream resolved: the player
                // is stopped and cleared again, lastPreparedStreamUrl reset, and the download
                // flags zeroed, so nothing from it stays loaded.
                if (video != null && !StudyContentPolicy.passesAppFilters(video)) {
                    runCatching {
                        obtainPlayer().stop()
                        obtainPlayer().clearMediaItems()
                    }
                    lastPreparedStreamUrl = null
                    _uiState.value = _uiState.value.copy(
                        video = null,
                        streamUrl = null,
                        relatedVideos = emptyList(),
                        sponsorSegments = emptyList(),
                        comments = emptyList(),
                        isLoading = false,
                        isPlaybackLoading = false,
                        error = StudyContentPolicy.PLAYBACK_BLOCKED_MESSAGE,
                        commentCount = 0,
                        isDownloadInProgress = false,
                        downloadProgress = 0,
                    )
                    return@launch
                }
                // The quality label resets to Auto because this stream was not picked through
                // changeQuality.
                _uiState.value = _uiState.value.copy(
                    video = video,
                    streamUrl = streamUrl,
                    isLoading = false,
                    isPlaybackLoading = false,
                    error = if (streamError) "Could not find a playable stream for this video." else null,
                    currentQuality = "Auto",
                )
                // Secondary loads need details, so a stream-only result plays without history,
                // related videos or comments.
                video?.let { startSecondaryLoads(canonicalUrl, it, sponsorBlockEnabled) }
            } catch (_: TimeoutCancellationException) {
                // A timeout thrown inside VideoLoader lands here; any other cancellation, such as
                // one from a newer loadVideo, propagates out of the coroutine.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    isPlaybackLoading = false,
                    error = "Loading timed out. Check your connection and try again.",
                )
            }
        }
    }

    // Turns youtu.be, embed and shorts links or a bare video id into a regular watch URL.
    private fun canonicalYoutubeWatchUrl(raw: String): String {
        val t = raw.trim()
        // An empty or all-space input is returned as given, untrimmed.
        if (t.isEmpty()) return raw
        val absolute = when {
            t.startsWith("//") -> "https:$t"
            t.startsWith("http") -> t
            else -> "https://$t"
        }
        val idPattern = Regex("^[a-zA-Z0-9_-]{11}$")
        // A bare id is exactly 11 letters, digits, underscores or hyphens, optionally followed by
        // &parameters.
        val looksLikeBareId = idPattern.matches(t) || idPattern.matches(t.substringBefore('&'))
        return when {
            looksLikeBareId -> "https://www.youtube.com/watch?v=${t.substringBefore('&')}"
            absolute.contains("youtu.be/", ignoreCase = true) ->
                "https://www.youtube.com/watch?v=${absolute.substringAfter("youtu.be/").substringBefore("?").substringBefore("/")}"
            absolute.contains("/embed/", ignoreCase = true) ->
                "https://www.youtube.com/watch?v=${absolute.substringAfter("/embed/").substringBefore("?").substringBefore("/")}"
            absolute.contains("/shorts/", ignoreCase = true) ->
                "https://www.youtube.com/watch?v=${absolute.substringAfter("/shorts/").substringBefore("?").substringBefore("/")}"
            else -> absolute
        }
    }

    /**
     * Tries quality any first, then the saved default, then 720p down to 240p, returning the first
     * non-blank URL. Failed results become null through getOrNull, so errors end the attempt
     * quietly; if the default is, say, 720p, that quality is asked twice. Running past the
     * 30-second cap returns null.
     */
    internal suspend fun fetchStreamUrlWithFallbacks(videoUrl: String): String? {
        return try {
            withTimeout(STREAM_RESOLVE_TIMEOUT_MS) {
                val first = videoRepository.getStreamUrl(videoUrl, "any").getOrNull()
                if (!first.isNullOrBlank()) return@withTimeout first
                val defaultQ = userPreferences.defaultQuality.first()
                val qualities = listOf(defaultQ, "720p", "480p", "360p", "240p")
                var last: String? = null
                for (q in qualities) {
                    last = videoRepository.getStreamUrl(videoUrl, q).getOrNull()
                    if (!last.isNullOrBlank()) return@withTimeout last
                }
                // Reached only after every quality failed, returning the last result, which is
                // null or blank.
                last
            }
        } catch (_: TimeoutCancellationException) { null }
    }

    /**
     * Everything here runs in order in one coroutine: the saved flag, the history row, related
     * videos, then the comments launch and segments, so a slow related-video call delays the later
     * steps.
     */
    private fun startSecondaryLoads(videoUrl: String, video: VideoItem, sponsorBlockEnabled: Boolean) {
        viewModelScope.launch {
            val isSaved = studyRepository.isVideoSaved(video.id)
            _uiState.value = _uiState.value.copy(isSaved = isSaved)
            studyRepository.addToHistory(
                WatchHistoryEntity(
                    videoId = video.id,
                    title = video.title,
                    channelName = video.channelName,
                    channelAvatarUrl = video.channelAvatarUrl,
                    thumbnailUrl = video.thumbnailUrl,
                    duration = video.duration,
                    viewCount = video.viewCount,
                    videoUrl = video.videoUrl,
                    uploadDate = video.uploadDate,
                ),
            )
            // On failure relatedVideos stays empty, as loadVideo reset it.
            videoRepository.getRelatedVideos(videoUrl).onSuccess { related ->
                _uiState.value = _uiState.value.copy(relatedVideos = related)
            }
            // loadComments launches its own coroutine, so segments do not wait for comments.
            loadComments(videoUrl)
            if (sponsorBlockEnabled) {
                val segments = videoRepository.getSponsorSegments(video.id)
                _uiState.value = _uiState.value.copy(sponsorSegments = segments)
            }
        }
    }

    /**
     * Only one collector is kept; cancelling the old job first stops repeated loads from stacking
     * collectors on the same playlist flow.
     */
    private var playlistsJob: Job? = null

    private fun loadPlaylists() {
        playlistsJob?.cancel()
        playlistsJob = viewModelScope.launch {
            playlistDao.getAllPlaylists().collect(PlayerViewModelLoadPlaylists(this@PlayerViewModel))
        }
    }

    /**
     * Shows the comments sorted by the current choice while keeping the repository order in
     * loadedComments; commentCount is the full list size. On failure only the spinner stops, and
     * the lists loadVideo emptied stay empty.
     */
    private fun loadComments(videoUrl: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isCommentsLoading = true)
            val result = videoRepository.getComments(videoUrl)
            result.onSuccess { comments ->
                val sorted = sortComments(comments, _uiState.value.commentSortBy)
                loadedComments = comments
                _uiState.value = _uiState.value.copy(
                    comments = sorted,
                    isCommentsLoading = false,
                    commentCount = comments.size,
                )
            }
            result.onFailure {
                _uiState.value = _uiState.value.copy(isCommentsLoading = false)
            }
        }
    }

    /**
     * newest keeps the repository order; any other value, such as top, sorts by likeCount, highest
     * first. sortedByDescending is stable, so equal like counts keep their repository order.
     */
    private fun sortComments(comments: List<CommentItem>, sortBy: String): List<CommentItem> {
        return if (sortBy == "newest") comments else comments.sortedByDescending { it.likeCount }
    }

    /** The comments in the repository's order, which "newest" shows again after "top". */
    private var loadedComments: List<CommentItem> = emptyList()

    /**
     * Needs no network call; a choice made before comments arrive is stored in commentSortBy and
     * applied by loadComments when they come.
     */
    fun setSortBy(sort: String) {
        val sorted = sortComments(loadedComments, sort)
        _uiState.value = _uiState.value.copy(commentSortBy = sort, comments = sorted)
    }

    /**
     * Used for the Auto choice; on failure the old streamUrl stays in place and only an error is
     * set.
     */
    private suspend fun loadStreamWithFallbacks(videoUrl: String) {
        val resolved = fetchStreamUrlWithFallbacks(videoUrl)
        if (resolved != null) {
            _uiState.value = _uiState.value.copy(
                streamUrl = resolved,
                currentQuality = "Auto",
            )
        } else {
            _uiState.value = _uiState.value.copy(
                error = "Could not find a playable stream. Try another video.",
            )
        }
    }

    /**
     * Sets the flag at once instead of waiting for the listener, which confirms or corrects it
     * when the player reacts.
     */
    fun setPlaying(playing: Boolean) {
        exoPlayer?.playWhenReady = playing
        _uiState.value = _uiState.value.copy(isPlaying = playing)
    }

    /**
     * Shares the video page URL, not the stream URL, and does nothing when no video is loaded.
     */
    fun shareVideo(context: Context) {
        val video = _uiState.value.video ?: return
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, video.videoUrl)
            putExtra(Intent.EXTRA_SUBJECT, video.title)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(Intent.createChooser(intent, "Share video"))
    }

    /**
     * Maps repository download ids to the coroutine copying each one; downloadStream adds an entry
     * once its row exists and removes it in its finally block. Concurrent because downloads run on
     * IO threads while cancels arrive from the main thread.
     */
    internal val downloadJobs = ConcurrentHashMap<Long, Job>()

    /**
     * Needs both a stream URL and details, and returns silently when either is missing or a
     * download is already running.
     */
    fun downloadCurrentStream(context: Context) {
        val url = _uiState.value.streamUrl ?: return
        val video = _uiState.value.video ?: return
        if (_uiState.value.isDownloadInProgress) return
        // Set here, on the caller's thread, so a second tap before the transfer starts is refused.
        _uiState.value = _uiState.value.copy(isDownloadInProgress = true)
        // The copy runs with viewModelScope, so it ends when this view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            PlayerViewModelDownloadCurrentStream(this@PlayerViewModel, context, url, video).run(viewModelScope)
        }
    }

    /**
     * The file name is the sanitized title plus the video id, so downloading the same video again
     * targets the same path; for example title Intro: Cells and id x1 gives intro_cells_x1.mp4.
     */
    private suspend fun downloadStream(url: String, video: VideoItem, context: Context) {
        // Uses the app's external files directory when there is one and the internal one
        // otherwise; mkdirs does nothing if the folder exists.
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "downloads").apply { mkdirs() }
        val file = File(dir, "${sanitizeForFilename(video.title)}_${video.id}.mp4")
        val downloadId = downloadRepository.addDownload(
            DownloadEntity(
                videoId = video.id,
                title = video.title,
                thumbnailUrl = video.thumbnailUrl,
                filePath = file.absolutePath,
            ),
        )
        // Registers the running coroutine's job under the new row id, so both cancel functions can
        // stop this copy.
        currentCoroutineContext()[Job]?.let { downloadJobs[downloadId] = it }
        _uiState.value = _uiState.value.copy(isDownloadInProgress = true, downloadProgress = 0)
        try {
            // An HLS stream is a playlist of segments; its text alone is no video, so it fails.
            if (url.contains(".m3u8", ignoreCase = true)) throw IOException("HLS stream")
            val dataSource = dataSourceFactory.createDataSource()
            try {
                // open returns the length, or C.LENGTH_UNSET when the server gives none, in which
                // case progress stays at 0 until the copy ends.
                val total = dataSource.open(DataSpec(Uri.parse(url)))
                file.outputStream().use { out ->
                    val buffer = ByteArray(64 * 1024)
                    var written = 0L
                    while (true) {
                        // Checked before each 64 KiB read, so a cancel stops the copy within one
                        // chunk.
                        currentCoroutineContext().ensureActive()
                        val read = dataSource.read(buffer, 0, buffer.size)
                        if (read == C.RESULT_END_OF_INPUT) break
                        out.write(buffer, 0, read)
                        written += read
                        if (total > 0) {
                            // Percent from bytes: 3 MB of 12 MB gives 300 divided by 12, so 25.
                            // Computing in Long before toInt keeps written times 100 from
                            // overflowing, and update changes the state atomically while other
                            // threads write it too.
                            _uiState.update { it.copy(downloadProgress = (written * 100 / total).toInt()) }
                        }
                    }
                }
            } finally {
                // Closed on every path, including cancel and read errors.
                dataSource.close()
            }
            _uiState.value = _uiState.value.copy(
                isDownloadInProgress = false,
                downloadProgress = 0,
                downloadFeedbackMessage = "Download complete",
            )
        } catch (e: CancellationException) {
            // Rethrown so a cancel is not reported as a failure. The file and the row go here too,
            // as a cancelled scope (the screen left) runs no cancel function.
            withContext(NonCancellable) {
                runCatching { file.delete() }
                downloadRepository.deleteById(downloadId)
            }
            throw e
        } catch (_: Exception) {
            // Any other failure, including the HLS check above, removes the partial file and the
            // row and reports the failure.
            runCatching { file.delete() }
            downloadRepository.deleteById(downloadId)
            _uiState.value = _uiState.value.copy(
                isDownloadInProgress = false,
                downloadProgress = 0,
                downloadFeedbackMessage = "Download failed",
            )
        } finally {
            // Runs after success, failure and cancel alike.
            downloadJobs.remove(downloadId)
        }
    }

    /**
     * Cancels only the first entry; ConcurrentHashMap has no defined order, so with several
     * downloads running which one is cancelled is not fixed.
     */
    fun cancelActiveDownload() {
        val first = downloadJobs.entries.firstOrNull() ?: return
        val (dlId, job) = first
        job.cancel()
        // The cleanup finds the path through the repository row, so it works whether or not the
        // job has finished.
        viewModelScope.launch(Dispatchers.IO) {
            downloadRepository.getById(dlId)?.let { dl ->
                runCatching { File(dl.filePath).delete() }
                downloadRepository.deleteById(dlId)
            }
            downloadJobs.remove(dlId)
            _uiState.value = _uiState.value.copy(
                isDownloadInProgress = false,
                downloadProgress = 0,
                downloadFeedbackMessage = "Download cancelled",
            )
        }
    }

    /**
     * Unlike cancelActiveDownload, this leaves the feedback message untouched. Cancelling the
     * running download also ends its progress, so later downloads can start.
     */
    fun cancelDownloadById(id: Long) {
        // wasRunning is true only when this id still had a job entry, so cancelling a download
        // that already finished does not reset another download's progress.
        val wasRunning = downloadJobs[id]?.also { it.cancel() } != null
        viewModelScope.launch(Dispatchers.IO) {
            downloadRepository.getById(id)?.let { dl ->
                runCatching { File(dl.filePath).delete() }
                downloadRepository.deleteById(id)
            }
            downloadJobs.remove(id)
            if (wasRunning) _uiState.update { it.copy(isDownloadInProgress = false, downloadProgress = 0) }
        }
    }

    fun consumeDownloadFeedback() {
        _uiState.value = _uiState.value.copy(downloadFeedbackMessage = null)
    }

    /**
     * Lowercases with Locale.US so the result is the same on every device locale, turns each run
     * of other characters into one underscore, trims edge underscores and keeps 40 characters:
     * Intro: Cells & DNA! becomes intro_cells_dna. A title with no letters or digits becomes
     * video.
     */
    internal fun sanitizeForFilename(title: String): String =
        title.lowercase(Locale.US)
            .replace(Regex("[^a-z0-9]+"), "_")
            .trim('_')
            .take(40)
            .ifBlank { "video" }

    /**
     * Frees the player when the view model is destroyed.
     */
    override fun onCleared() {
        releasePlayback()
        super.onCleared()
    }

    /**
     * May also be called earlier; the next obtainPlayer builds a fresh player, and clearing
     * lastPreparedStreamUrl lets the same stream be prepared on it.
     */
    fun releasePlayback() {
        exoPlayer?.release()
        exoPlayer = null
        lastPreparedStreamUrl = null
    }

    fun toggleDescription() {
        _uiState.value = _uiState.value.copy(
            isDescriptionExpanded = !_uiState.value.isDescriptionExpanded,
        )
    }

    fun showPlaylistPicker() {
        _uiState.value = _uiState.value.copy(showPlaylistPicker = true)
    }

    fun hidePlaylistPicker() {
        _uiState.value = _uiState.value.copy(showPlaylistPicker = false)
    }

    /**
     * Marks the video saved after adding it to the chosen playlist, so saving into a playlist
     * counts as saved.
     */
    fun saveToPlaylist(playlistId: Long) {
        val video = _uiState.value.video ?: return
        viewModelScope.launch {
            playlistDao.addVideoToPlaylist(
                playlistId = playlistId,
                videoId = video.id,
                thumbnailUrl = video.thumbnailUrl,
            )
            _uiState.value = _uiState.value.copy(isSaved = true, showPlaylistPicker = false)
        }
    }

    /**
     * Creates the playlist and adds the video using the id that insert returns.
     */
    fun createPlaylistAndSave(name: String) {
        val video = _uiState.value.video ?: return
        viewModelScope.launch {
            val playlist = PlaylistEntity(name = name)
            val playlistId = playlistDao.insert(playlist)
            playlistDao.addVideoToPlaylist(
                playlistId = playlistId,
                videoId = video.id,
                thumbnailUrl = video.thumbnailUrl,
            )
            _uiState.value = _uiState.value.copy(isSaved = true, showPlaylistPicker = false)
        }
    }

    /**
     * Unsaving goes straight to the repository; saving never writes here and only opens the
     * playlist picker, since the save itself is done by saveToPlaylist or createPlaylistAndSave.
     */
    fun toggleSave() {
        val video = _uiState.value.video ?: return
        viewModelScope.launch {
            if (_uiState.value.isSaved) {
                studyRepository.unsaveVideo(video.id)
                _uiState.value = _uiState.value.copy(isSaved = false)
            } else {
                if (_uiState.value.playlists.isEmpty()) {
                    _uiState.value = _uiState.value.copy(showPlaylistPicker = true)
                } else {
                    _uiState.value = _uiState.value.copy(showPlaylistPicker = true)
                }
            }
        }
    }

    /**
     * Auto reruns the full fallback chain; a named quality asks only for that one, and if it fails
     * nothing changes, keeping the old stream and label. Clearing lastPreparedStreamUrl first lets
     * preparePlayback accept the result even when it equals the current URL.
     */
    fun changeQuality(quality: String) {
        val video = _uiState.value.video ?: return
        viewModelScope.launch {
            lastPreparedStreamUrl = null
            if (quality == "Auto") {
                loadStreamWithFallbacks(video.videoUrl)
                _uiState.value = _uiState.value.copy(currentQuality = "Auto")
            } else {
                videoRepository.getStreamUrl(video.videoUrl, quality).getOrNull()?.let { url ->
                    _uiState.value = _uiState.value.copy(
                        streamUrl = url,
                        currentQuality = quality,
                    )
                }
            }
        }
    }
}
