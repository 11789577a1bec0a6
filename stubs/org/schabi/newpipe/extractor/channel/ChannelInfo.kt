// Stands in for NewPipe Extractor's org.schabi.newpipe.extractor.channel.ChannelInfo: a stand-in catalog channel
// looked up by URL, with its tabs (videos, playlists).
package org.schabi.newpipe.extractor.channel

import org.schabi.newpipe.extractor.Image
import org.schabi.newpipe.extractor.StandIn
import org.schabi.newpipe.extractor.StandIn.channelByUrl
import org.schabi.newpipe.extractor.linkhandler.ListLinkHandler
import org.schabi.newpipe.extractor.services.youtube.YoutubeService

class ChannelInfo(
    val id: String, val url: String, val name: String, val avatars: List<Image>, val banners: List<Image>,
    val subscriberCount: Long, val description: String?, val tabs: List<ListLinkHandler>
) {
    companion object {
        @JvmStatic
        fun getInfo(service: YoutubeService, url: String): ChannelInfo {
            val c = StandIn.catalog()
            val ch = c.channelByUrl(url)
            val id = ch.getString("id")
            val channelUrl = StandIn.CHANNEL + id
            // Every channel gets exactly a videos and a playlists tab; NewPipe Extractor takes the
            // tabs from the channel's page.
            return ChannelInfo(
                id, channelUrl, ch.getString("name"), StandIn.images(c.image(id)),
                listOf(Image(c.image("$id-banner"), 320, 1280)), ch.getLong("subscribers"), ch.getString("description"),
                listOf("videos", "playlists").map { ListLinkHandler("$channelUrl/$it", id, listOf(it), "") }
            )
        }
    }
}
