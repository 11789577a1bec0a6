// Stands in for NewPipe Extractor's org.schabi.newpipe.extractor.search.SearchInfo: catalog videos and playlists
// matching the query's words, in pages that follow Page.
package org.schabi.newpipe.extractor.search

import com.cyviza.stubs.Catalog
import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.ListExtractor.InfoItemsPage
import org.schabi.newpipe.extractor.Page
import org.schabi.newpipe.extractor.StandIn
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandler
import org.schabi.newpipe.extractor.services.youtube.YoutubeService

class SearchInfo(val searchString: String, val relatedItems: List<InfoItem>, val nextPage: Page?) {
    fun hasNextPage() = nextPage != null

    companion object {
        @JvmStatic
        fun getInfo(service: YoutubeService, handler: SearchQueryHandler): SearchInfo {
            val first = page(handler, 0)
            return SearchInfo(handler.searchString, first.items, first.nextPage)
        }

        @JvmStatic
        fun getMoreItems(service: YoutubeService, handler: SearchQueryHandler, page: Page): InfoItemsPage<InfoItem> =
            page(handler, page.id?.toIntOrNull() ?: throw IllegalArgumentException("Not a search page: ${page.id}"))

        /**
         * Reads the local catalog and ignores service, where the library downloads results; only
         * the videos and playlists filters narrow them here, so channels keeps everything, unlike
         * the library.
         */
        private fun page(handler: SearchQueryHandler, offset: Int): InfoItemsPage<InfoItem> {
            val c = StandIn.catalog()
            val all = c.search(handler.searchString).filter {
                when {
                    "videos" in handler.contentFilters -> !Catalog.isPlaylist(it)
                    "playlists" in handler.contentFilters -> Catalog.isPlaylist(it)
                    else -> true
                }
            }
            val next = (offset + StandIn.PAGE_SIZE).takeIf { it < all.size }?.let { Page(handler.url, it.toString()) }
            return InfoItemsPage(all.drop(offset).take(StandIn.PAGE_SIZE).map { StandIn.item(c, it) }, next)
        }
    }
}
