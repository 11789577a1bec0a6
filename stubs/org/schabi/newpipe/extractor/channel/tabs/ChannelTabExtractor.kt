// Stands in for NewPipe Extractor's org.schabi.newpipe.extractor.channel.tabs.ChannelTabExtractor: a channel tab's
// items (the channel's videos or playlists in the stand-in catalog).
package org.schabi.newpipe.extractor.channel.tabs

import java.io.IOException
import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.ListExtractor
import org.schabi.newpipe.extractor.StandIn
import org.schabi.newpipe.extractor.linkhandler.ListLinkHandler
import org.schabi.newpipe.extractor.services.youtube.YoutubeService

class ChannelTabExtractor(val service: YoutubeService, val linkHandler: ListLinkHandler) : ListExtractor<InfoItem>() {
    private var page: InfoItemsPage<InfoItem>? = null

    override fun fetchPage() {
        val c = StandIn.catalog()
        val items = when (linkHandler.contentFilters.firstOrNull()) {
            "videos" -> c.videosOf(linkHandler.id).map { StandIn.streamItem(c, it) }
            "playlists" -> c.playlistsOf(linkHandler.id).map { StandIn.playlistItem(c, it) }
            else -> throw IOException("Unknown channel tab: ${linkHandler.url}")
        }
        // Puts all of the tab's items on one page with no next page; NewPipe Extractor pages long
        // tabs.
        page = InfoItemsPage(items, null)
    }

    override val initialPage: InfoItemsPage<InfoItem>
        get() = page ?: throw IllegalStateException("fetchPage() was not called")
}
