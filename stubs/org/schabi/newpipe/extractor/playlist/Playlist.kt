// Stands in for NewPipe Extractor's org.schabi.newpipe.extractor.playlist (PlaylistInfo, PlaylistInfoItem): a stand-in
// catalog playlist looked up by its URL (list=<id>).
package org.schabi.newpipe.extractor.playlist

import org.schabi.newpipe.extractor.Image
import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.StandIn
import org.schabi.newpipe.extractor.StandIn.playlistByUrl
import org.schabi.newpipe.extractor.services.youtube.YoutubeService
import org.schabi.newpipe.extractor.stream.StreamInfoItem

class PlaylistInfoItem(url: String, name: String, thumbnails: List<Image>, val uploaderName: String?, val streamCount: Long) :
    InfoItem(url, name, thumbnails)

class PlaylistInfo(val id: String, val url: String, val name: String, val uploaderName: String?, val relatedItems: List<StreamInfoItem>) {
    companion object {
        @JvmStatic
        fun getInfo(service: YoutubeService, url: String): PlaylistInfo {
            val c = StandIn.catalog()
            // Ignores service and returns every playlist video at once, where the library
            // downloads the list and pages the rest through nextPage.
            val p = c.playlistByUrl(url)
            return PlaylistInfo(
                p.getString("id"), StandIn.PLAYLIST + p.getString("id"), p.getString("title"), c.channelOf(p).getString("name"),
                c.playlistVideos(p).map { StandIn.streamItem(c, it) }
            )
        }
    }
}
