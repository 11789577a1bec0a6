// Stands in for NewPipe Extractor's org.schabi.newpipe.extractor.linkhandler: the handlers that name a list
// (kiosk, channel tab, search query) for the stand-in extractor.
package org.schabi.newpipe.extractor.linkhandler

import java.net.URLEncoder

open class ListLinkHandler(val url: String, val id: String, val contentFilters: List<String>, val sortFilter: String)

class SearchQueryHandler(url: String, val searchString: String, contentFilters: List<String>, sortFilter: String) :
    ListLinkHandler(url, searchString, contentFilters, sortFilter)

abstract class ListLinkHandlerFactory {
    abstract fun fromId(id: String): ListLinkHandler
}

class SearchQueryHandlerFactory {
    fun fromQuery(query: String, contentFilters: List<String>, sortFilter: String) = SearchQueryHandler(
        "https://www.youtube.com/results?search_query=" + URLEncoder.encode(query, "UTF-8"), query, contentFilters, sortFilter
    )
}
