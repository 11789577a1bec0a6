// Stands in for NewPipe Extractor's org.schabi.newpipe.extractor.suggestion.SuggestionExtractor: completions of the
// typed prefix from the stand-in catalog's titles and channel names.
package org.schabi.newpipe.extractor.suggestion

import org.schabi.newpipe.extractor.StandIn

class SuggestionExtractor {
    fun suggestionList(query: String): List<String> = StandIn.catalog().suggestions(query)
}
