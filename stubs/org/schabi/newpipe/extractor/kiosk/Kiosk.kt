// Stands in for NewPipe Extractor's org.schabi.newpipe.extractor.kiosk (KioskInfo, KioskList): the trending kiosk,
// the stand-in catalog's videos by view count.
package org.schabi.newpipe.extractor.kiosk

import java.io.IOException
import org.schabi.newpipe.extractor.StandIn
import org.schabi.newpipe.extractor.linkhandler.ListLinkHandler
import org.schabi.newpipe.extractor.linkhandler.ListLinkHandlerFactory
import org.schabi.newpipe.extractor.services.youtube.YoutubeService
import org.schabi.newpipe.extractor.stream.StreamInfoItem

class KioskInfo(val url: String, val relatedItems: List<StreamInfoItem>) {
    companion object {
        @JvmStatic
        fun getInfo(service: YoutubeService, url: String): KioskInfo {
            // Ignores service and sorts the local catalog by views, where the library downloads
            // the kiosk.
            if (!url.startsWith(StandIn.TRENDING)) throw IOException("Unknown kiosk: $url")
            val c = StandIn.catalog()
            return KioskInfo(url, c.videos.sortedByDescending { it.getLong("views") }.map { StandIn.streamItem(c, it) })
        }
    }
}

class KioskList {
    val defaultKioskId = "Trending"

    fun getListLinkHandlerFactoryByType(type: String): ListLinkHandlerFactory {
        if (type != defaultKioskId) throw IOException("Unknown kiosk: $type")
        return object : ListLinkHandlerFactory() {
            // The URL stays fixed whatever the id.
            override fun fromId(id: String) = ListLinkHandler(StandIn.TRENDING, id, emptyList(), "")
        }
    }
}
