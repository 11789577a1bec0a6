// Stands in for NewPipe Extractor (org.schabi.newpipe.extractor): NewPipe.init, ServiceList, Image, InfoItem, Page,
// ListExtractor.InfoItemsPage. Every answer is computed from the stand-in catalog, fetched through the Downloader given
// to NewPipe.init from the address in the setting cyviza.catalog.url (see com.cyviza.stubs.StubServer).
package org.schabi.newpipe.extractor

import com.cyviza.stubs.Catalog
import java.io.IOException
import java.io.Serializable
import org.json.JSONObject
import org.schabi.newpipe.extractor.downloader.Downloader
import org.schabi.newpipe.extractor.downloader.Request
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem
import org.schabi.newpipe.extractor.services.youtube.YoutubeService
import org.schabi.newpipe.extractor.stream.StreamInfoItem
import org.schabi.newpipe.extractor.stream.StreamType

object NewPipe {
    private var downloader: Downloader? = null

    /**
     * Only keeps the downloader; NewPipe Extractor's init(Downloader) also sets the default
     * localization and content country.
     */
    @JvmStatic
    fun init(d: Downloader) {
        downloader = d
    }

    /**
     * Throws when init was not called, where NewPipe Extractor's getDownloader returns null.
     */
    @JvmStatic
    fun getDownloader(): Downloader = downloader ?: throw IllegalStateException("NewPipe.init was not called")
}

object ServiceList {
    @JvmField
    val YouTube = YoutubeService()
}

class Image(val url: String, val height: Int, val width: Int)

abstract class InfoItem(val url: String, val name: String, val thumbnails: List<Image>)

/** [id] is the offset of the page's first item in the full result list. */
class Page(val url: String?, val id: String?) : Serializable

abstract class ListExtractor<T : InfoItem> {
    abstract fun fetchPage()
    abstract val initialPage: InfoItemsPage<T>

    class InfoItemsPage<T>(val items: List<T>, val nextPage: Page?) {
        fun hasNextPage() = nextPage != null
    }
}

/** Catalog access and item building shared by the Info classes. */
internal object StandIn {
    const val WATCH = "https://www.youtube.com/watch?v="
    const val CHANNEL = "https://www.youtube.com/channel/"
    const val PLAYLIST = "https://www.youtube.com/playlist?list="
    const val TRENDING = "https://www.youtube.com/feed/trending"
    const val PAGE_SIZE = 4

    fun catalog(): Catalog {
        val url = System.getProperty("cyviza.catalog.url") ?: throw IOException("cyviza.catalog.url is not set")
        val response = NewPipe.getDownloader().execute(Request("GET", url, emptyMap(), null))
        if (response.responseCode() != 200) throw IOException("Catalog: HTTP ${response.responseCode()}")
        return Catalog(response.responseBody(), url.substringBeforeLast('/'))
    }

    fun Catalog.videoByUrl(url: String): JSONObject {
        val id = Regex("(?:v=|youtu\\.be/|/shorts/)([\\w-]{11})").find(url)?.groupValues?.get(1)
            ?: url.takeIf { it.matches(Regex("[\\w-]{11}")) }
        return id?.let(::video) ?: throw IOException("Content not available: $url")
    }

    fun Catalog.channelByUrl(url: String): JSONObject =
        channel(url.substringAfter("/channel/").substringBefore('/').substringBefore('?'))
            ?: throw IOException("Channel not available: $url")

    fun Catalog.playlistByUrl(url: String): JSONObject =
        playlist(url.substringAfter("list=").substringBefore('&')) ?: throw IOException("Playlist not available: $url")

    fun images(url: String) = listOf(Image(url, 180, 320))

    fun streamItem(c: Catalog, v: JSONObject): StreamInfoItem {
        val channel = c.channelOf(v)
        // Every item is a VIDEO_STREAM; NewPipe Extractor gives live and ended live streams their
        // own stream types.
        return StreamInfoItem(
            WATCH + v.getString("id"), v.getString("title"), images(c.image(v.getString("id"))),
            channel.getString("name"), CHANNEL + channel.getString("id"), images(c.image(channel.getString("id"))),
            v.getLong("duration"), v.getLong("views"), v.getString("date"), StreamType.VIDEO_STREAM
        )
    }

    fun playlistItem(c: Catalog, p: JSONObject) = PlaylistInfoItem(
        PLAYLIST + p.getString("id"), p.getString("title"), images(c.image(p.getString("id"))),
        c.channelOf(p).getString("name"), p.getJSONArray("videos").length().toLong()
    )

    fun item(c: Catalog, o: JSONObject): InfoItem = if (Catalog.isPlaylist(o)) playlistItem(c, o) else streamItem(c, o)
}
