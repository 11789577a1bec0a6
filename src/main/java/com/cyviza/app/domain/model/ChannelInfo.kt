/*
 * Holds a channel's name, links, counts and description, and derives a short subscriber label for
 * display.
 */
package com.cyviza.app.domain.model

data class ChannelInfo(
    val name: String,
    val url: String,
    val avatarUrl: String? = null,
    val bannerUrl: String? = null,
    val subscriberCount: Long = 0,
    val description: String = "",
    val videoCount: Long = 0
) {
    val formattedSubscriberCount: String
        get() = when {
            // Checked largest first: 2,500,000 gives "2.5M subscribers", 1,500 gives "1.5K
            // subscribers", and zero or negative gives "".
            subscriberCount >= 1_000_000 -> "%.1fM subscribers".format(subscriberCount / 1_000_000.0)
            subscriberCount >= 1_000 -> "%.1fK subscribers".format(subscriberCount / 1_000.0)
            subscriberCount > 0 -> "$subscriberCount subscribers"
            else -> ""
        }
}
