// Stands in for NewPipe Extractor's org.schabi.newpipe.extractor.stream (StreamInfo, StreamInfoItem, StreamType,
// VideoStream, Description): a video looked up in the stand-in catalog by its URL or id.
package org.schabi.newpipe.extractor.stream

import org.schabi.newpipe.extractor.Image
import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.StandIn
import org.schabi.newpipe.extractor.StandIn.videoByUrl
import org.schabi.newpipe.extractor.services.youtube.YoutubeService

enum class StreamType { VIDEO_STREAM, LIVE_STREAM }

class Description(val content: String)

class VideoStream(val content: String, val resolution: String, val isVideoOnly: Boolean)

class StreamInfoItem(
    url: String, name: String, thumbnails: List<Image>,
    val uploaderName: String?, val uploaderUrl: String?, val uploaderAvatars: List<Image>,
    val duration: Long, val viewCount: Long, val textualUploadDate: String?, val streamType: StreamType
) : InfoItem(url, name, thumbnails)

class StreamInfo(
    val id: String, val url: String, val name: String,
    val uploaderName: String?, val uploaderUrl: String?, val uploaderAvatars: List<Image>, val thumbnails: List<Image>,
    val duration: Long, val viewCount: Long, val textualUploadDate: String?, val description: Description?,
    val streamType: StreamType, val hlsUrl: String, val dashMpdUrl: String,
    val videoStreams: List<VideoStream>, val relatedItems: List<InfoItem>
) {
    companion object {
        @JvmStatic
        fun getInfo(service: YoutubeService, url: String): StreamInfo {
            val c = StandIn.catalog()
            val v = c.videoByUrl(url)
            val item = StandIn.streamItem(c, v)
            val streams = v.getJSONObject("streams")
            // Ignores service and reads the local catalog, where the library downloads the video
            // page; each stream, keyed by resolution, is marked not video-only.
            return StreamInfo(
                v.getString("id"), item.url, item.name, item.uploaderName, item.uploaderUrl, item.uploaderAvatars,
                item.thumbnails, item.duration, item.viewCount, item.textualUploadDate,
                Description(v.getString("description")), item.streamType, "", "",
                streams.keys().asSequence().map { VideoStream(streams.getString(it), it, false) }.toList(),
                c.related(v).map { StandIn.streamItem(c, it) }
            )
        }
    }
}
