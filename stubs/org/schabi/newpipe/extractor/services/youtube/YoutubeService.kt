// Stands in for NewPipe Extractor's org.schabi.newpipe.extractor.services.youtube.YoutubeService: the entry points the
// app reads (kiosk list, search handler factory, suggestion extractor, channel tab extractor), over the stand-in catalog.
package org.schabi.newpipe.extractor.services.youtube

import org.schabi.newpipe.extractor.channel.tabs.ChannelTabExtractor
import org.schabi.newpipe.extractor.kiosk.KioskList
import org.schabi.newpipe.extractor.linkhandler.ListLinkHandler
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandlerFactory
import org.schabi.newpipe.extractor.suggestion.SuggestionExtractor

class YoutubeService {
    val kioskList = KioskList()
    val searchQHFactory = SearchQueryHandlerFactory()
    val suggestionExtractor = SuggestionExtractor()

    fun getChannelTabExtractor(linkHandler: ListLinkHandler) = ChannelTabExtractor(this, linkHandler)
}
