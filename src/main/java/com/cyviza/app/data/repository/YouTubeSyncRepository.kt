/*
 * Imports the signed-in user's YouTube playlists, liked videos and subscriptions into local tables
 * through one singleton repository. syncAll reads the stored access token, applies a 24-hour
 * throttle and an in-progress guard, then runs the three private importers in order on the IO
 * dispatcher. Each importer pages through the API by passing the previous response's nextPageToken
 * until it comes back null. Two StateFlows are shared with observers: isSyncing, which covers the
 * running stages, and syncProgress, a readable status line. Playlists and liked videos are only
 * added when not already stored, while subscriptions replace the stored set.
 */
package com.cyviza.app.data.repository

import android.util.Log
import com.cyviza.app.data.local.dao.PlaylistDao
import com.cyviza.app.data.local.dao.SavedVideoDao
import com.cyviza.app.data.local.dao.SubscriptionDao
import com.cyviza.app.data.local.entity.PlaylistEntity
import com.cyviza.app.data.local.entity.SavedVideoEntity
import com.cyviza.app.data.local.entity.SubscriptionEntity
import com.cyviza.app.data.preferences.UserPreferences
import com.cyviza.app.data.remote.YouTubeUserApiService
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import retrofit2.HttpException

@Singleton
class YouTubeSyncRepository @Inject constructor(
    private val youtubeUserApi: YouTubeUserApiService,
    private val playlistDao: PlaylistDao,
    private val savedVideoDao: SavedVideoDao,
    private val subscriptionDao: SubscriptionDao,
    private val userPreferences: UserPreferences
) {

    companion object {
        private const val TAG = "YouTubeSyncRepository"
    }

    /**
     * Set true just before the stages run and reset in finally, so a thrown error never leaves it
     * stuck at true.
     */
    private val _isSyncing = MutableStateFlow(false)
    val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()

    /**
     * Starts empty and keeps the last message after a run ends, so observers still see "Sync
     * complete!" or the failure text afterwards.
     */
    private val _syncProgress = MutableStateFlow("")
    val syncProgress: StateFlow<String> = _syncProgress.asStateFlow()

    /**
     * Sync all YouTube data (playlists, liked videos, subscriptions) into local Room DB.
     * Skips if already synced within 24 hours unless forceResync is true.
     */
    suspend fun syncAll(forceResync: Boolean = false): Result<Unit> {
        // first() takes the current stored value once; a blank token fails at once without
        // touching isSyncing or syncProgress.
        val accessToken = userPreferences.getYoutubeAccessToken().first()
        if (accessToken.isBlank()) {
            return Result.failure(Exception("No YouTube access token available"))
        }

        // Check if already synced within 24 hours
        if (!forceResync) {
            val lastSync = userPreferences.ytSyncCompletedAt.first()
            // 86,400,000 ms; for example, a last sync 8 hours ago gives a difference of
            // 28,800,000, which is below this, so the call returns success without any network
            // work.
            val twentyFourHoursMs = 24 * 60 * 60 * 1000L
            val now = System.currentTimeMillis()
            if (now - lastSync < twentyFourHoursMs) {
                Log.d(TAG, "Sync skipped — already synced within 24h")
                return Result.success(Unit)
            }
        }

        // Runs after the throttle check, so even a forced resync returns success without doing
        // anything while another run is active.
        if (_isSyncing.value) {
            Log.d(TAG, "Sync already in progress")
            return Result.success(Unit)
        }

        _isSyncing.value = true
        val authHeader = "Bearer $accessToken"

        return try {
            // Stages run one after another; if playlists or subscriptions throw, later stages are
            // not attempted and the completion time is not stored, so the next call is not
            // throttled.
            withContext(Dispatchers.IO) {
                _syncProgress.value = "Importing playlists..."
                syncPlaylists(authHeader)

                _syncProgress.value = "Importing liked videos..."
                syncLikedVideos(authHeader)

                _syncProgress.value = "Importing subscriptions..."
                syncSubscriptions(authHeader)

                // Written only after all three stages return, which is what the 24-hour check
                // above reads.
                userPreferences.setYtSyncCompletedAt(System.currentTimeMillis())
                _syncProgress.value = "Sync complete!"
                Log.d(TAG, "YouTube sync completed successfully")
            }
            Result.success(Unit)
        } catch (e: HttpException) {
            Log.e(TAG, "YouTube sync failed with HTTP error", e)
            // Clearing the token makes every later syncAll fail early with the missing-token error
            // until a new token is stored.
            if (e.code() == 401) {
                _syncProgress.value = "Sync failed: Session expired (401). Please log in again."
                withContext(Dispatchers.IO) {
                    // Clear the invalid token
                    userPreferences.setYoutubeAccessToken("")
                }
            } else {
                _syncProgress.value = "Sync failed: ${e.message}"
            }
            Result.failure(e)
        } catch (e: Exception) {
            // HttpException is caught first above, so this branch only sees other errors and
            // leaves the token in place.
            Log.e(TAG, "YouTube sync failed", e)
            _syncProgress.value = "Sync failed: ${e.message}"
            Result.failure(e)
        } finally {
            _isSyncing.value = false
        }
    }

    /**
     * Existing rows are matched by their built playlist URL and never updated, so later changes on
     * YouTube to a playlist's title or item count are not copied.
     */
    private suspend fun syncPlaylists(authHeader: String) {
        var totalImported = 0
        var nextPageToken: String? = null
        
        do {
            val response = youtubeUserApi.getMyPlaylists(
                bearerToken = authHeader,
                pageToken = nextPageToken
            )

            for (item in response.items) {
                val title = item.snippet.title
                // Playlists with a blank title are skipped and not counted.
                if (title.isBlank()) continue

                // Playlist URL built from the YouTube playlist ID, used for dedup
                val externalUrl = "https://www.youtube.com/playlist?list=${item.id}"

                // Skip if already imported (by external URL)
                val existing = playlistDao.getByExternalPlaylistUrl(externalUrl)
                if (existing != null) continue

                // Thumbnail falls back from high to medium to default, and to an empty string when
                // none is present.
                playlistDao.insert(
                    PlaylistEntity(
                        name = title,
                        description = item.snippet.description,
                        thumbnailUrl = item.snippet.thumbnails?.high?.url
                            ?: item.snippet.thumbnails?.medium?.url
                            ?: item.snippet.thumbnails?.default?.url
                            ?: "",
                        externalPlaylistUrl = externalUrl,
                        videoCount = item.contentDetails?.itemCount ?: 0
                    )
                )
                totalImported++
            }

            nextPageToken = response.nextPageToken
        } while (nextPageToken != null)

        Log.d(TAG, "Imported $totalImported playlists")
    }

    /**
     * Loads at most maxPages pages: after the first page pagesLoaded is 1 and a token continues
     * the loop, after the second it is 2 and the loop stops even if more pages exist.
     */
    private suspend fun syncLikedVideos(authHeader: String) {
        var totalImported = 0
        var nextPageToken: String? = null
        var pagesLoaded = 0
        val maxPages = 2 // Cap on pages loaded
        // Any error here is logged and swallowed, so videos already saved from earlier pages stay,
        // an HTTP 401 does not clear the token, and syncAll goes on to subscriptions.
        try {
            do {
                // "LL" = YouTube's special liked videos playlist ID
                val response = youtubeUserApi.getPlaylistItems(
                    bearerToken = authHeader,
                    playlistId = "LL",
                    pageToken = nextPageToken
                )

                // An item with no video id in contentDetails or snippet.resourceId is skipped by
                // the continue in the elvis chain.
                for (item in response.items) {
                    // Resolve videoId from contentDetails or snippet.resourceId
                    val videoId = item.contentDetails?.videoId
                        ?: item.snippet.resourceId?.videoId
                        ?: continue
                    val title = item.snippet.title
                    // Placeholder entries for removed or hidden videos are filtered by these exact
                    // titles.
                    if (title.isBlank() || title == "Deleted video" || title == "Private video") continue

                    val thumbnailUrl = item.snippet.thumbnails?.high?.url
                        ?: item.snippet.thumbnails?.medium?.url
                        ?: item.snippet.thumbnails?.default?.url
                        ?: ""

                    // Skip if already saved
                    if (savedVideoDao.isSaved(videoId)) continue

                    // The watch URL is built from the video id, and uploadDate takes the snippet's
                    // publishedAt value.
                    savedVideoDao.save(
                        SavedVideoEntity(
                            videoId = videoId,
                            title = title,
                            channelName = item.snippet.channelTitle,
                            thumbnailUrl = thumbnailUrl,
                            videoUrl = "https://www.youtube.com/watch?v=$videoId",
                            uploadDate = item.snippet.publishedAt
                        )
                    )
                    totalImported++
                }

                nextPageToken = response.nextPageToken
                pagesLoaded++
            } while (nextPageToken != null && pagesLoaded < maxPages)
        } catch (e: Exception) {
            Log.w(TAG, "Could not import liked videos (may be private): ${e.message}")
        }

        Log.d(TAG, "Imported $totalImported liked videos")
    }

    /**
     * Collects every page in memory before writing anything, so an error during paging leaves the
     * stored subscriptions untouched.
     */
    private suspend fun syncSubscriptions(authHeader: String) {
        var nextPageToken: String? = null
        val allSubscriptions = mutableListOf<SubscriptionEntity>()
        
        do {
            val response = youtubeUserApi.getMySubscriptions(
                bearerToken = authHeader,
                pageToken = nextPageToken
            )

            for (item in response.items) {
                // Entries without a channel id are dropped, since the id is needed for both the
                // key and the channel URL.
                val channelId = item.snippet.resourceId?.channelId ?: continue
                val thumbnailUrl = item.snippet.thumbnails?.high?.url
                    ?: item.snippet.thumbnails?.medium?.url
                    ?: item.snippet.thumbnails?.default?.url
                    ?: ""

                allSubscriptions.add(
                    SubscriptionEntity(
                        channelId = channelId,
                        channelName = item.snippet.title,
                        channelUrl = "https://www.youtube.com/channel/$channelId",
                        channelThumbnailUrl = thumbnailUrl,
                        channelDescription = item.snippet.description
                    )
                )
            }

            nextPageToken = response.nextPageToken
        } while (nextPageToken != null)

        // Replace all stored subscriptions with the fetched ones
        if (allSubscriptions.isNotEmpty()) {
            // Only runs when at least one subscription was fetched, so an empty result keeps the
            // old rows instead of wiping them.
            subscriptionDao.clearAll()
            subscriptionDao.insertAll(allSubscriptions)
        }

        // Counts every fetched entry written, not only channels that were new.
        Log.d(TAG, "Imported ${allSubscriptions.size} subscriptions")
    }
}
