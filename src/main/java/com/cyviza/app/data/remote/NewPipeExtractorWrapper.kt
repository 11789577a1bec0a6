/*
 * Adapts the NewPipe extractor's YouTube service into the app's VideoItem, ChannelInfo and
 * CommentItem models. init must run before any extraction, because it registers the injected
 * downloader with NewPipe. Each public fetch then switches to Dispatchers.IO and queries NewPipe
 * through the lazily resolved service. Item lists go through toVideoItems or streamVideos, which
 * drop shorts and map each item with toVideoItem and withSharpThumbnail. getSearchSuggestions,
 * getStreamUrl, getComments and getPlaylistVideos turn failures into empty or null results, while
 * most other fetches let extractor exceptions reach the caller.
 */
package com.cyviza.app.data.remote

import com.cyviza.app.domain.model.ChannelInfo
import com.cyviza.app.domain.model.CommentItem
import com.cyviza.app.domain.model.VideoItem
import com.cyviza.app.util.withSharpThumbnail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject
import javax.inject.Singleton
import org.schabi.newpipe.extractor.Image
import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.NewPipe
import org.schabi.newpipe.extractor.Page
import org.schabi.newpipe.extractor.ServiceList
import org.schabi.newpipe.extractor.channel.ChannelInfo as NewPipeChannelInfo
import org.schabi.newpipe.extractor.comments.CommentsInfo
import org.schabi.newpipe.extractor.comments.CommentsInfoItem
import org.schabi.newpipe.extractor.kiosk.KioskInfo
import org.schabi.newpipe.extractor.playlist.PlaylistInfo
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem
import org.schabi.newpipe.extractor.search.SearchInfo
import org.schabi.newpipe.extractor.services.youtube.YoutubeService
import org.schabi.newpipe.extractor.stream.StreamInfo
import org.schabi.newpipe.extractor.stream.StreamInfoItem
import org.schabi.newpipe.extractor.stream.StreamType

// Playback URL selection prefers HLS, then muxed (audio+video) streams, then video-only streams, then DASH.

@Singleton
class NewPipeExtractorWrapper @Inject constructor(
    private val downloader: NewPipeDownloader
) {
    /**
     * Resolved on first access, so building the wrapper does not touch NewPipe's service list.
     */
    private val service: YoutubeService by lazy { ServiceList.YouTube }

    /**
     * Must be called before any other method here, since every extraction downloads through the
     * downloader registered with NewPipe.
     */
    fun init() {
        NewPipe.init(downloader)
    }

    suspend fun getTrending(): List<VideoItem> = withContext(Dispatchers.IO) {
        try {
            // Any exception from the trending kiosk URL sends control to the catch block, which
            // retries with the service's default kiosk instead.
            val kioskInfo = KioskInfo.getInfo(service, "https://www.youtube.com/feed/trending")
            streamVideos(kioskInfo.relatedItems)
        } catch (e: Exception) {
            // The fallback rebuilds the default kiosk's URL from its id through that kiosk's link
            // handler factory; an exception here is not caught and leaves getTrending.
            val kioskList = service.kioskList
            val defaultKioskId = kioskList.defaultKioskId
            val defaultKioskInfo = KioskInfo.getInfo(
                service,
                kioskList.getListLinkHandlerFactoryByType(defaultKioskId).fromId(defaultKioskId).url
            )
            streamVideos(defaultKioskInfo.relatedItems)
        }
    }

    suspend fun search(query: String): List<VideoItem> = withContext(Dispatchers.IO) {
        // The query uses the "all" content filter and an empty sort filter; searchPage builds the
        // same handler so its page tokens match.
        val searchHandler = service.searchQHFactory.fromQuery(query, listOf("all"), "")
        val result = SearchInfo.getInfo(service, searchHandler)
        // Only stream and playlist items survive, so channel results are dropped along with
        // shorts.
        result.relatedItems.toVideoItems()
    }

    /** First page when [nextPage] is null; otherwise next page after [nextPage]. Returns items and the next [Page] for infinite scroll. */
    suspend fun searchPage(query: String, nextPage: Page?): Pair<List<VideoItem>, Page?> =
        withContext(Dispatchers.IO) {
            val searchHandler = service.searchQHFactory.fromQuery(query, listOf("all"), "")
            // A null nextPage means the first request; the caller then feeds back the returned
            // Page to fetch each following page.
            if (nextPage == null) {
                val info = SearchInfo.getInfo(service, searchHandler)
                val items = info.relatedItems.toVideoItems()
                // A null next page tells the caller that results are exhausted and scrolling
                // should stop.
                val next = if (info.hasNextPage()) info.nextPage else null
                items to next
            } else {
                // The continuation must use a handler for the same query that produced nextPage,
                // which is why the handler is rebuilt from query each call.
                val more = SearchInfo.getMoreItems(service, searchHandler, nextPage)
                val items = more.items.toVideoItems()
                val next = if (more.hasNextPage()) more.nextPage else null
                items to next
            }
        }

    /** YouTube search autocomplete suggestions; empty on failure. */
    suspend fun getSearchSuggestions(query: String): List<String> =
        withContext(Dispatchers.IO) {
            try {
                service.suggestionExtractor.suggestionList(query)
            } catch (_: Exception) {
                emptyList()
            }
        }

    /** Single extraction for details + playback URL (avoids a second StreamInfo). */
    suspend fun getVideoAndPlaybackStream(
        videoUrl: String
    ): Pair<VideoItem, String?> = withContext(Dispatchers.IO) {
        // One StreamInfo serves both results; passing "any" skips the exact-resolution match, so
        // the highest-resolution muxed stream is chosen after HLS.
        val streamInfo = StreamInfo.getInfo(service, videoUrl)
        val details = streamInfoToVideoItem(streamInfo)
        val playback = selectPlaybackStreamUrl(streamInfo, "any")
        details to playback
    }

    suspend fun getVideoDetails(videoUrl: String): VideoItem = withContext(Dispatchers.IO) {
        // Extraction errors propagate to the caller rather than being caught.
        streamInfoToVideoItem(StreamInfo.getInfo(service, videoUrl))
    }

    private fun streamInfoToVideoItem(streamInfo: StreamInfo): VideoItem {
        // A missing uploader name or upload date becomes an empty string, and the channel avatar
        // is the widest uploader image.
        return withSharpThumbnail(
            VideoItem(
                id = streamInfo.id,
                title = streamInfo.name,
                channelName = streamInfo.uploaderName ?: "",
                channelAvatarUrl = streamInfo.uploaderAvatars.bestImageUrl(),
                channelUrl = streamInfo.uploaderUrl,
                thumbnailUrl = streamInfo.thumbnails.bestImageUrl().orEmpty(),
                duration = streamInfo.duration,
                viewCount = streamInfo.viewCount,
                uploadDate = streamInfo.textualUploadDate ?: "",
                description = streamInfo.description?.content ?: "",
                videoUrl = streamInfo.url,
                isLiveStream = streamInfo.streamType == StreamType.LIVE_STREAM
            )
        )
    }

    /**
     * The default "720p" must equal a muxed stream's resolution string exactly to be picked; any
     * extraction or selection failure yields null.
     */
    suspend fun getStreamUrl(videoUrl: String, preferredQuality: String = "720p"): String? =
        withContext(Dispatchers.IO) {
            try {
                val streamInfo = StreamInfo.getInfo(service, videoUrl)
                selectPlaybackStreamUrl(streamInfo, preferredQuality)
            } catch (_: Exception) {
                null
            }
        }

    /**
     * Each `return it` inside the inline let blocks exits this function directly, so the first
     * source that produces a value wins and later fallbacks never run.
     */
    private fun selectPlaybackStreamUrl(streamInfo: StreamInfo, preferredQuality: String): String? {
        return try {
            // HLS manifest first, when present.
            streamInfo.hlsUrl?.takeIf { it.isNotEmpty() }?.let { return it }

            // A null stream list is treated as empty, so the search falls through to the DASH
            // check.
            val videoStreams = streamInfo.videoStreams ?: emptyList()
            val muxed = videoStreams.filter { !it.isVideoOnly }

            // The comparison is exact: a preferred "720p" does not match a "720p60" stream, which
            // then competes only in the highest-resolution step.
            if (preferredQuality != "any") {
                muxed.find { it.resolution == preferredQuality }?.let { return it.content }
            }

            // Highest-resolution muxed stream
            muxed.maxByOrNull { vs -> resolutionKey(vs.resolution) }?.let { return it.content }

            // Fall back to video-only streams
            videoStreams.maxByOrNull { vs -> resolutionKey(vs.resolution) }?.let { return it.content }

            // DASH is reached only when there are no video streams at all, since any video stream
            // already returned above.
            streamInfo.dashMpdUrl?.takeIf { it.isNotEmpty() }?.let { return it }

            null
        } catch (_: Exception) {
            null
        }
    }

    // "720p60" -> 720, "1080p" -> 1080; unknown -> 0
    private fun resolutionKey(resolution: String?): Int {
        // A string without "p" keeps its whole text, so "1080" gives 1080, while text such as
        // "audio" fails toIntOrNull and ranks as 0.
        return resolution
            ?.substringBefore("p")
            ?.toIntOrNull() ?: 0
    }

    suspend fun getRelatedVideos(videoUrl: String): List<VideoItem> = withContext(Dispatchers.IO) {
        // A null related list becomes empty; extraction errors are not caught.
        val streamInfo = StreamInfo.getInfo(service, videoUrl)
        (streamInfo.relatedItems ?: emptyList()).toVideoItems()
    }

    suspend fun getChannelInfo(channelUrl: String): ChannelInfo = withContext(Dispatchers.IO) {
        val channelInfo = NewPipeChannelInfo.getInfo(service, channelUrl)
        // Avatar and banner take the first image in each list, unlike the widest-image choice used
        // for videos.
        ChannelInfo(
            name = channelInfo.name,
            url = channelInfo.url,
            avatarUrl = channelInfo.avatars.orEmpty().firstOrNull()?.url,
            bannerUrl = channelInfo.banners.orEmpty().firstOrNull()?.url,
            subscriberCount = channelInfo.subscriberCount,
            description = channelInfo.description ?: "",
            0L
        )
    }

    /**
     * Loads the first page of every channel tab (no paging), skipping shorts and deduplicating by type and id.
     * Uses tab [InfoItem] stubs only (`ChannelTabExtractor.fetchPage` + `getInitialPage`); does not call [getVideoAndPlaybackStream] / YouTube player.
     */
    suspend fun getChannelVideos(channelUrl: String): List<VideoItem> =
        withContext(Dispatchers.IO) {
            val channelInfo = NewPipeChannelInfo.getInfo(service, channelUrl)
            // The linked map keeps first-insertion order; a later duplicate key replaces the value
            // but keeps the original position.
            val merged = linkedMapOf<String, VideoItem>()
            for (tab in channelInfo.tabs.orEmpty()) {
                // runCatching isolates each tab, so a failing tab is skipped and the other tabs
                // still contribute.
                runCatching {
                    val tabExtractor = service.getChannelTabExtractor(tab)
                    // fetchPage must run before initialPage is read, because the extractor's page
                    // data comes from this fetch.
                    tabExtractor.fetchPage()
                    val initialPage = tabExtractor.initialPage
                    if (initialPage.items.isNotEmpty()) {
                        mergeFromItems(merged, initialPage.items)
                    }
                }
            }
            merged.values.toList()
        }

    private fun mergeFromItems(
        merged: MutableMap<String, VideoItem>,
        raw: List<*>?
    ) {
        if (raw.isNullOrEmpty()) return
        for (item in raw) {
            val infoItem = item as? InfoItem ?: continue
            // Channels and other item kinds are skipped; only streams and playlists are merged.
            if (infoItem !is StreamInfoItem && infoItem !is PlaylistInfoItem) continue
            if (infoItem is StreamInfoItem) {
                // A stream counts as a short when its URL has a /shorts/ path or its duration is 1
                // to 60 seconds; a 45-second video is dropped, while 61 seconds or an unknown
                // duration of 0 or below is kept.
                val isShort = "/shorts/" in infoItem.url || infoItem.duration in 1..60
                if (isShort) continue
            }
            val video = withSharpThumbnail(infoItem.toVideoItem())
            // The key pairs the playlist flag with the id, such as "false_<id>" and "true_<id>",
            // so a video and a playlist with equal ids do not overwrite each other.
            merged["${video.isPlaylist}_${video.id}"] = video
        }
    }

    suspend fun getComments(videoUrl: String): List<CommentItem> = withContext(Dispatchers.IO) {
        try {
            val commentsInfo = CommentsInfo.getInfo(service, videoUrl)
            // Only comment items on the first comments page are mapped, and any failure while
            // loading them yields an empty list.
            commentsInfo.relatedItems.orEmpty()
                .filterIsInstance<CommentsInfoItem>()
                .map { comment ->
                    CommentItem(
                        author = comment.uploaderName ?: "Unknown",
                        authorAvatarUrl = comment.uploaderAvatars.orEmpty().firstOrNull()?.url,
                        text = comment.commentText?.content.orEmpty().stripHtml(),
                        likeCount = comment.likeCount,
                        publishedTime = comment.textualUploadDate ?: "",
                        isHearted = comment.isHeartedByUploader,
                        isPinned = comment.isPinned,
                        replyCount = comment.replyCount
                    )
                }
        } catch (_: Exception) {
            emptyList()
        }
    }

    // Replaces tags with spaces, decodes &quot; and &amp;, collapses whitespace.
    private fun String.stripHtml(): String =
        Regex("<[^>]*>").replace(this, " ")
            .replace("&quot;", "\"")
            .replace("&amp;", "&")
            .let { Regex("\\s+").replace(it, " ") }
            .trim()

    /** Video id (up to 11 characters) taken from a YouTube watch, short-link or path URL. */
    private fun videoIdFromYoutubeUrl(url: String): String {
        return when {
            url.contains("v=") ->
                url.substringAfter("v=").substringBefore("&").take(11)

            url.contains("youtu.be/") ->
                url.substringAfter("youtu.be/").substringBefore("?").take(11)

            else -> {
                // Other URLs, such as a /shorts/ path, take the last path segment without its
                // query string.
                val id = url.substringAfterLast("/").substringBefore("?")
                id.take(11)
            }
        }
    }

    /**
     * Non-stream items such as playlists always pass; the shorts rule matches the one in
     * mergeFromItems.
     */
    private fun filterOutShorts(items: List<InfoItem>): List<InfoItem> =
        items.filter { item ->
            if (item !is StreamInfoItem) return@filter true
            val isShort = "/shorts/" in item.url || item.duration in 1..60
            !isShort
        }

    private fun streamVideos(items: List<StreamInfoItem?>): List<VideoItem> {
        // Null entries from the extractor are removed before filtering and mapping.
        return filterOutShorts(items.filterNotNull()).map { withSharpThumbnail(it.toVideoItem()) }
    }

    private fun List<InfoItem>.toVideoItems(): List<VideoItem> {
        // Filtering to streams and playlists first keeps toVideoItem's unsupported-type branch
        // from being reached.
        return filterOutShorts(filter { it is StreamInfoItem || it is PlaylistInfoItem })
            .map { withSharpThumbnail(it.toVideoItem()) }
    }

    /**
     * Only the first page of the playlist is read, and any failure gives an empty list.
     */
    suspend fun getPlaylistVideos(playlistUrl: String): List<VideoItem> = withContext(Dispatchers.IO) {
        try {
            val playlistInfo = PlaylistInfo.getInfo(service, playlistUrl)
            streamVideos(playlistInfo.relatedItems)
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Stream ids come from parsing the item URL, and playlist ids from the text after the last
     * "list=" up to the next "&"; every caller shown filters to these two types before mapping.
     */
    private fun InfoItem.toVideoItem(): VideoItem = when (this) {
        is StreamInfoItem   -> VideoItem(
            id = videoIdFromYoutubeUrl(url),
            title = name,
            channelName = uploaderName ?: "",
            channelAvatarUrl = uploaderAvatars.bestImageUrl(),
            channelUrl = uploaderUrl,
            thumbnailUrl = thumbnails.bestImageUrl().orEmpty(),
            duration = duration,
            viewCount = viewCount,
            uploadDate = textualUploadDate ?: "",
            description = "",
            videoUrl = url
        )
        is PlaylistInfoItem -> VideoItem(
            id = url.substringAfterLast("list=").substringBefore("&"),
            title = name,
            channelName = uploaderName ?: "",
            channelAvatarUrl = null,
            channelUrl = null,
            thumbnailUrl = thumbnails.bestImageUrl().orEmpty(),
            duration = 0L,
            viewCount = 0L,
            uploadDate = "",
            description = "",
            videoUrl = url,
            isLiveStream = false,
            isPlaylist = true,
            playlistSize = streamCount.toInt()
        )
        else -> throw IllegalArgumentException("Unsupported InfoItem type")
    }

    companion object {
        /**
         * Picks the widest image's URL, falling back to the first image, and yields null for a
         * null or empty list.
         */
        private fun List<Image>?.bestImageUrl(): String? =
            this?.maxByOrNull { it.width }?.url ?: this?.firstOrNull()?.url
    }
}
