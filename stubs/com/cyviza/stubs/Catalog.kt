// Stand-in support: reads the stand-in catalog (stubs/catalog.json) that the NewPipe extractor stand-in and
// StubServer (YouTube Data API, SponsorBlock, Gemini, update manifest) answer from. Lookups by id, search by the
// query's words, suggestions by prefix.
package com.cyviza.stubs

import org.json.JSONArray
import org.json.JSONObject

class Catalog(text: String, val base: String) {
    val root = JSONObject(text.replace("{base}", base))
    val videos: List<JSONObject> = root.getJSONArray("videos").objects()
    val channels: List<JSONObject> = root.getJSONArray("channels").objects()
    val playlists: List<JSONObject> = root.getJSONArray("playlists").objects()

    fun video(id: String): JSONObject? = videos.firstOrNull { it.getString("id") == id }
    fun channel(id: String): JSONObject? = channels.firstOrNull { it.getString("id") == id }
    fun playlist(id: String): JSONObject? = playlists.firstOrNull { it.getString("id") == id }
    fun channelOf(item: JSONObject): JSONObject = channel(item.getString("channel"))!!
    fun videosOf(channelId: String) = videos.filter { it.getString("channel") == channelId }
    fun playlistsOf(channelId: String) = playlists.filter { it.getString("channel") == channelId }
    fun playlistVideos(playlist: JSONObject) = playlist.getJSONArray("videos").strings().mapNotNull(::video)
    fun related(video: JSONObject) = video.optJSONArray("related")?.strings().orEmpty().mapNotNull(::video)

    /** Generated images served by StubServer: thumbnails by video/playlist id, avatars by channel id or name. */
    fun image(name: String) = "$base/img/${name.replace(Regex("[^A-Za-z0-9_-]"), "")}.png"

    /** Videos and playlists whose title, description or channel name has a word starting with one of the query's words, most matched words first. */
    fun search(query: String): List<JSONObject> {
        val wanted = words(query).filter { it.length >= 2 && it !in STOP_WORDS }.distinct()
        return (videos + playlists)
            .map { item ->
                val have = words(item.getString("title") + " " + item.getString("description") + " " + channelOf(item).getString("name"))
                item to wanted.count { w -> have.any { it.startsWith(w) } }
            }
            .filter { it.second > 0 }
            .sortedByDescending { it.second }
            .map { it.first }
    }

    /** Title phrases (from any word on) and channel names that complete the typed prefix. */
    fun suggestions(typed: String): List<String> {
        val prefix = words(typed).joinToString(" ") + if (typed.endsWith(" ")) " " else ""
        if (prefix.isBlank()) return emptyList()
        val phrases = (videos + playlists).flatMap { item ->
            val w = words(item.getString("title"))
            w.indices.map { w.drop(it).joinToString(" ") }
        } + channels.map { words(it.getString("name")).joinToString(" ") }
        return phrases.filter { it.startsWith(prefix) }.distinct().take(8)
    }

    companion object {
        private val STOP_WORDS = setOf("an", "the", "of", "to", "in", "on", "for", "and", "or", "is", "with", "how", "what", "by", "at", "from")

        fun words(text: String) = text.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
        fun isPlaylist(item: JSONObject) = item.has("videos")
        fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }
        fun JSONArray.strings() = (0 until length()).map { getString(it) }

        /** The catalog file as shipped (resources root: stubs/). */
        fun text(): String = Catalog::class.java.getResource("/catalog.json")!!.readText()
    }
}
