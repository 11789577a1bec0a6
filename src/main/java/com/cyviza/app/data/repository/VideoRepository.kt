/*
 * Puts a NewPipe extractor, a YouTube Data API client and a SponsorBlock client behind suspend
 * functions that return Kotlin Result values instead of throwing. Trending, category and
 * video-detail lookups try the extractor first and turn to the YouTube API only when it throws.
 * API items are converted, given sharper thumbnails and, for trending lists, kept only when their
 * duration is above 60. The other calls use a single source and wrap any exception as a failure,
 * except sponsor segments, which fall back to an empty list. Apart from its clients, the only
 * state the singleton holds is the API key.
 */
package com.cyviza.app.data.repository

import com.cyviza.app.BuildConfig
import com.cyviza.app.data.remote.NewPipeExtractorWrapper
import com.cyviza.app.data.remote.SponsorBlockApi
import com.cyviza.app.data.remote.SponsorSegment
import com.cyviza.app.data.remote.YouTubeApiService
import com.cyviza.app.data.remote.toVideoItem
import com.cyviza.app.domain.model.ChannelInfo
import com.cyviza.app.domain.model.CommentItem
import com.cyviza.app.domain.model.VideoItem
import com.cyviza.app.util.withSharpThumbnail
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.schabi.newpipe.extractor.Page

@Singleton
class VideoRepository @Inject constructor(
    private val extractor: NewPipeExtractorWrapper,
    private val youtubeApi: YouTubeApiService,
    private val sponsorBlockApi: SponsorBlockApi
) {

    /**
     * The key comes from the JVM system property when it is set and otherwise from the build
     * config. It is read once when the singleton is built, so setting the property later has no
     * effect.
     */
    private val apiKey = System.getProperty("cyviza.youtube.api.key") ?: BuildConfig.YOUTUBE_API_KEY

    /**
     * Extractor results are returned unchanged. The popular-videos endpoint runs only if the
     * extractor throws, and if that call also fails its exception is returned and the first one is
     * lost.
     */
    suspend fun getTrending(): Result<List<VideoItem>> {
        return try {
            val videos = extractor.getTrending()
            Result.success(videos)
        } catch (e: Exception) {
            try {
                val response = youtubeApi.getPopularVideos(apiKey = apiKey)
                val videos = response.items
                    .map { it.toVideoItem().withSharpThumbnail() }
                    .filter { it.duration > 60 }
                Result.success(videos)
            } catch (e2: Exception) {
                Result.failure(e2)
            }
        }
    }

    suspend fun getTrendingByCategory(categoryId: String): Result<List<VideoItem>> {
        // Map category ids to search queries; unknown ids fall back to "education"
        val categoryQueries = mapOf(
            "27" to "education lecture tutorial",
            "28" to "science technology",
            "10" to "music study lo-fi",
            "24" to "entertainment documentary"
        )

        // For example, "10" searches for "music study lo-fi", while an unlisted id such as "99"
        // searches for "education".
        val query = categoryQueries[categoryId] ?: "education"

        return try {
            val videos = extractor.search(query)
            Result.success(videos)
        } catch (e: Exception) {
            try {
                // The fallback sends the raw category id to the API instead of the search query,
                // so the two paths can return different kinds of videos.
                val response = youtubeApi.getPopularVideos(
                    categoryId = categoryId,
                    apiKey = apiKey
                )
                val videos = response.items
                    .map { it.toVideoItem().withSharpThumbnail() }
                    .filter { it.duration > 60 }
                Result.success(videos)
            } catch (e2: Exception) {
                Result.failure(e2)
            }
        }
    }

    /**
     * Returns up to 20 results paired with the response's next page token, which the caller passes
     * back to fetch the following page. A null pageToken requests the first page.
     */
    suspend fun searchWithPagination(query: String, pageToken: String? = null): Result<Pair<List<VideoItem>, String?>> {
        return try {
            val response = youtubeApi.search(
                query = query,
                maxResults = 20,
                apiKey = apiKey,
                pageToken = pageToken
            )
            val videos = response.items.map { it.toVideoItem().withSharpThumbnail() }
            Result.success(Pair(videos, response.nextPageToken))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Same paging pattern, but using the extractor's Page objects in place of string tokens.
     */
    suspend fun searchNewPipePage(query: String, nextPage: Page?): Result<Pair<List<VideoItem>, Page?>> {
        return try {
            val result = extractor.searchPage(query, nextPage)
            Result.success(result)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The pair comes straight from the extractor, and its nullable second value is passed through
     * unchanged.
     */
    suspend fun getVideoForPlayback(videoUrl: String): Result<Pair<VideoItem, String?>> {
        return try {
            val details = extractor.getVideoAndPlaybackStream(videoUrl)
            Result.success(details)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getVideoDetails(videoUrl: String): Result<VideoItem> {
        return try {
            val video = extractor.getVideoDetails(videoUrl)
            Result.success(video.withSharpThumbnail())
        } catch (e: Exception) {
            try {
                // The id is the text after the last "v=" up to the next "&". For example,
                // "watch?v=abc&t=10" gives "abc"; a URL with no "v=" is passed whole.
                val videoId = videoUrl.substringAfterLast("v=").substringBefore("&")
                val response = youtubeApi.getVideoDetails(
                    videoId = videoId,
                    apiKey = apiKey
                )
                // Only the first item is used, and an empty item list becomes a "Video not found"
                // failure.
                val video = response.items.firstOrNull()?.toVideoItem()
                if (video != null) {
                    Result.success(video.withSharpThumbnail())
                } else {
                    Result.failure(Exception("Video not found"))
                }
            } catch (e2: Exception) {
                Result.failure(e2)
            }
        }
    }

    suspend fun getStreamUrl(videoUrl: String, quality: String = "720p"): Result<String> {
        return try {
            val streamUrl = extractor.getStreamUrl(videoUrl, quality)
            // A null from the extractor becomes a failure, so callers never receive a successful
            // null URL.
            if (streamUrl != null) {
                Result.success(streamUrl)
            } else {
                Result.failure(Exception("No stream URL found"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getRelatedVideos(videoUrl: String): Result<List<VideoItem>> {
        return try {
            val videos = extractor.getRelatedVideos(videoUrl).map { it.withSharpThumbnail() }
            Result.success(videos)
        } catch (e: Exception) {
            // The original exception is replaced with a fixed message, so its cause does not reach
            // the caller.
            Result.failure(Exception("Failed to load suggestions"))
        }
    }

    suspend fun getChannelInfo(channelUrl: String): Result<ChannelInfo> {
        return try {
            val info = extractor.getChannelInfo(channelUrl)
            Result.success(info)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getChannelVideos(channelUrl: String): Result<List<VideoItem>> {
        return try {
            val videos = extractor.getChannelVideos(channelUrl)
            Result.success(videos)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Any error yields an empty list, so callers cannot tell a video without segments from a
     * failed request.
     */
    suspend fun getSponsorSegments(videoId: String): List<SponsorSegment> {
        return try {
            withContext(Dispatchers.IO) {
                sponsorBlockApi.getSegments(videoId)
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    suspend fun getComments(videoUrl: String): Result<List<CommentItem>> {
        return try {
            val comments = extractor.getComments(videoUrl)
            Result.success(comments)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getPlaylistVideos(playlistUrl: String): Result<List<VideoItem>> {
        return try {
            // Thumbnails are sharpened here and for related videos, but not for channel videos or
            // extractor search and trending results.
            val videos = extractor.getPlaylistVideos(playlistUrl).map { it.withSharpThumbnail() }
            Result.success(videos)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
