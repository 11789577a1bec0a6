// Stands in for the web services the app calls, on one loopback HTTP server (free port): YouTube Data API v3 (videos,
// search; with the stand-in account's bearer token: playlists, playlistItems, subscriptions), SponsorBlock skipSegments,
// Gemini generateContent (STUDY or BLOCK from the query's words), the update manifest, the NewPipe stand-in's catalog,
// and generated media (PCM WAV tones) and images (PNG) behind the catalog's URLs. All answers come from stubs/catalog.json.
// start() sets the settings (System properties cyviza.*) that point the app at it.
package com.cyviza.stubs

import com.cyviza.stubs.Catalog.Companion.objects
import com.cyviza.stubs.Catalog.Companion.strings
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import kotlin.math.PI
import kotlin.math.sin
import org.json.JSONArray
import org.json.JSONObject

object StubServer {
    const val YOUTUBE_KEY = "stand-in-youtube-key"
    const val GEMINI_KEY = "stand-in-gemini-key"
    const val MEDIA_SECONDS = 20

    private var server: HttpServer? = null
    private lateinit var catalog: Catalog

    /** Starts the server (once) and sets the settings; returns its base address, ending in "/". */
    @JvmStatic
    @Synchronized
    fun start(): String {
        val s = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also { s ->
            s.createContext("/") { ex ->
                try {
                    handle(ex)
                } catch (e: Exception) {
                    send(ex, 500, "text/plain", e.toString().toByteArray())
                } finally {
                    ex.close()
                }
            }
            s.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
            s.start()
            server = s
        }
        val host = s.address.hostString.let { if (':' in it) "[$it]" else it }
        val base = "http://$host:${s.address.port}"
        catalog = Catalog(Catalog.text(), base)
        mapOf(
            "cyviza.catalog.url" to "$base/catalog.json",
            "cyviza.youtube.api.url" to "$base/youtube/v3/",
            "cyviza.sponsorblock.url" to "$base/sponsorblock/api/",
            "cyviza.gemini.url" to "$base/gemini/v1beta/models/gemini-2.0-flash:generateContent",
            "cyviza.update.url" to "$base/update.json",
            "cyviza.youtube.api.key" to YOUTUBE_KEY,
            "cyviza.gemini.api.key" to GEMINI_KEY
        ).forEach { (k, v) -> System.setProperty(k, v) }
        return "$base/"
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val q = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val c = catalog
        when {
            path == "/catalog.json" -> sendJson(ex, 200, Catalog.text())
            path.startsWith("/youtube/v3/") ->
                youtube(ex, path.removePrefix("/youtube/v3/"), q, ex.requestHeaders.getFirst("Authorization"), c)
            path == "/sponsorblock/api/skipSegments" -> sponsorBlock(ex, q, c)
            path.startsWith("/gemini/") && ex.requestMethod == "POST" -> gemini(ex, q, String(ex.requestBody.readBytes()), c)
            path == "/update.json" -> sendJson(ex, 200, c.root.getJSONObject("update").toString())
            path.startsWith("/media/") -> media(ex, path.split('/'), c)
            path.startsWith("/img/") && path.endsWith(".png") -> send(ex, 200, "image/png", png(path.removePrefix("/img/")))
            else -> send(ex, 404, "text/plain", "Not Found".toByteArray())
        }
    }

    // ---- YouTube Data API v3 ----

    private fun youtube(ex: HttpExchange, endpoint: String, q: Map<String, String>, auth: String?, c: Catalog) {
        val bearerOk = auth == "Bearer ${StandInAccount.ACCESS_TOKEN}"
        // Here playlists, playlistItems and subscriptions always need the bearer token
        // StandInAccount.ACCESS_TOKEN, and playlists and subscriptions list the catalog's account
        // whatever their mine or channelId parameters say; the YouTube API also lists a public
        // playlist's items with an API key alone.
        if (endpoint in setOf("playlists", "playlistItems", "subscriptions")) {
            if (!bearerOk) return ytError(ex, 401, "Invalid Credentials")
        } else if (!bearerOk && q["key"] != YOUTUBE_KEY) {
            return ytError(ex, 400, "API key not valid. Please pass a valid API key.")
        }
        val account = c.root.getJSONObject("account")
        val items: List<JSONObject> = when (endpoint) {
            "videos" -> if (q["chart"] == "mostPopular") {
                c.videos.sortedByDescending { it.getLong("views") }
                    .filter { v -> q["videoCategoryId"].let { it.isNullOrEmpty() || v.getString("category") == it } }
            } else {
                q["id"].orEmpty().split(',').mapNotNull(c::video)
            }.map { ytVideo(c, it) }
            "search" -> c.search(q["q"].orEmpty()).filter { q["type"] != "video" || !Catalog.isPlaylist(it) }.map {
                val id = if (Catalog.isPlaylist(it)) JSONObject().put("kind", "youtube#playlist").put("playlistId", it.getString("id"))
                else JSONObject().put("kind", "youtube#video").put("videoId", it.getString("id"))
                JSONObject().put("kind", "youtube#searchResult").put("id", id).put("snippet", snippet(c, it))
            }
            "playlists" -> account.getJSONArray("playlists").strings().mapNotNull(c::playlist).map {
                JSONObject().put("kind", "youtube#playlist").put("id", it.getString("id")).put("snippet", snippet(c, it))
                    .put("contentDetails", JSONObject().put("itemCount", it.getJSONArray("videos").length()))
            }
            "playlistItems" -> {
                val listId = q["playlistId"].orEmpty()
                val videos = if (listId == "LL") account.getJSONArray("liked").strings().mapNotNull(c::video)
                else c.playlist(listId)?.let(c::playlistVideos) ?: return ytError(ex, 404, "playlistNotFound")
                videos.mapIndexed { i, v ->
                    val snippet = snippet(c, v).put("playlistId", listId).put("position", i)
                        .put("resourceId", JSONObject().put("kind", "youtube#video").put("videoId", v.getString("id")))
                    JSONObject().put("kind", "youtube#playlistItem").put("id", "$listId.${v.getString("id")}").put("snippet", snippet)
                        .put("contentDetails", JSONObject().put("videoId", v.getString("id")))
                }
            }
            "subscriptions" -> account.getJSONArray("subscriptions").strings().mapNotNull(c::channel).map {
                val snippet = JSONObject().put("title", it.getString("name")).put("description", it.getString("description"))
                    .put("publishedAt", "2024-01-01T00:00:00Z").put("thumbnails", thumbnails(c.image(it.getString("id"))))
                    .put("resourceId", JSONObject().put("kind", "youtube#channel").put("channelId", it.getString("id")))
                JSONObject().put("kind", "youtube#subscription").put("id", "sub.${it.getString("id")}").put("snippet", snippet)
            }
            else -> return ytError(ex, 404, "Not Found")
        }
        val max = q["maxResults"]?.toIntOrNull() ?: 5
        // Page tokens here are "p" plus the offset of the page's first item, so maxResults 5 with
        // pageToken p5 gives items 5 to 9; the YouTube API's page tokens are opaque.
        val from = q["pageToken"]?.removePrefix("p")?.toIntOrNull() ?: 0
        val body = JSONObject().put("kind", "youtube#${endpoint.removeSuffix("s")}ListResponse")
            .put("items", JSONArray(items.drop(from).take(max)))
            .put("pageInfo", JSONObject().put("totalResults", items.size).put("resultsPerPage", max))
        if (from + max < items.size) body.put("nextPageToken", "p${from + max}")
        sendJson(ex, 200, body.toString())
    }

    /**
     * Each video carries snippet, contentDetails and statistics (with viewCount only), whatever
     * the request's part parameter; the YouTube API returns only the parts asked for.
     */
    private fun ytVideo(c: Catalog, v: JSONObject): JSONObject {
        val s = v.getLong("duration")
        val iso = "PT" + (if (s >= 3600) "${s / 3600}H" else "") + (if (s % 3600 >= 60) "${s % 3600 / 60}M" else "") +
            (if (s % 60 > 0 || s == 0L) "${s % 60}S" else "")
        return JSONObject().put("kind", "youtube#video").put("id", v.getString("id")).put("snippet", snippet(c, v))
            .put("contentDetails", JSONObject().put("duration", iso))
            .put("statistics", JSONObject().put("viewCount", v.getLong("views").toString()))
    }

    private fun snippet(c: Catalog, item: JSONObject) = JSONObject()
        .put("publishedAt", item.optString("date", "2024-01-01") + "T10:00:00Z")
        .put("channelId", item.getString("channel")).put("channelTitle", c.channelOf(item).getString("name"))
        .put("title", item.getString("title")).put("description", item.getString("description"))
        .put("thumbnails", thumbnails(c.image(item.getString("id"))))

    private fun thumbnails(url: String) = JSONObject().apply {
        listOf(Triple("default", 120, 90), Triple("medium", 320, 180), Triple("high", 480, 360)).forEach { (k, w, h) ->
            put(k, JSONObject().put("url", url).put("width", w).put("height", h))
        }
    }

    private fun ytError(ex: HttpExchange, code: Int, message: String) = sendJson(
        ex, code, JSONObject().put("error", JSONObject().put("code", code).put("message", message)).toString()
    )

    // ---- SponsorBlock ----

    private fun sponsorBlock(ex: HttpExchange, q: Map<String, String>, c: Catalog) {
        val video = c.video(q["videoID"].orEmpty())
        val categories = q["categories"]?.let { JSONArray(it).strings() }
        val segments = video?.optJSONArray("segments")?.objects().orEmpty()
            .filter { categories == null || it.getString("category") in categories }
        if (segments.isEmpty()) return send(ex, 404, "text/plain", "Not Found".toByteArray())
        // Each segment gets actionType skip, a UUID made of the video id and its index, and
        // videoDuration MEDIA_SECONDS, not the catalog duration; SponsorBlock returns each
        // segment's own stored values.
        sendJson(ex, 200, JSONArray(segments.mapIndexed { i, s ->
            JSONObject().put("segment", s.getJSONArray("segment")).put("UUID", "${video!!.getString("id")}-$i")
                .put("category", s.getString("category")).put("actionType", "skip").put("videoDuration", MEDIA_SECONDS)
        }).toString())
    }

    // ---- Gemini generateContent ----

    private fun gemini(ex: HttpExchange, q: Map<String, String>, body: String, c: Catalog) {
        if (q["key"] != GEMINI_KEY) {
            return sendJson(ex, 400, """{"error":{"code":400,"message":"API key not valid. Please pass a valid API key.","status":"INVALID_ARGUMENT"}}""")
        }
        val text = JSONObject(body).getJSONArray("contents").getJSONObject(0).getJSONArray("parts").getJSONObject(0).getString("text")
        // No model answers: only the first part of the first content is read, the query is the
        // text between its first and last double quote (all of it when there are not two), and the
        // verdict is STUDY when any of its Catalog.words starts with a catalog studyWord, else
        // BLOCK.
        val query = Regex("\"(.*)\"").find(text)?.groupValues?.get(1) ?: text
        val study = c.root.getJSONArray("studyWords").strings()
        val verdict = if (Catalog.words(query).any { w -> study.any { w.startsWith(it) } }) "STUDY" else "BLOCK"
        val content = JSONObject().put("role", "model").put("parts", JSONArray().put(JSONObject().put("text", verdict)))
        sendJson(ex, 200, JSONObject().put("candidates", JSONArray().put(
            JSONObject().put("content", content).put("finishReason", "STOP").put("index", 0)
        )).put("modelVersion", "gemini-2.0-flash").toString())
    }

    // ---- Media and images ----

    /** /media/<video id>/<quality>.wav: a PCM WAV tone of MEDIA_SECONDS; the quality sets the sample rate. */
    private fun media(ex: HttpExchange, parts: List<String>, c: Catalog) {
        val id = parts.getOrNull(2).orEmpty()
        val quality = parts.getOrNull(3).orEmpty().removeSuffix(".wav")
        if (c.video(id)?.getJSONObject("streams")?.has(quality) != true) return send(ex, 404, "text/plain", "Not Found".toByteArray())
        // Serves a sine tone, not the video's stream: 720p gives 16000 samples per second and each
        // other listed quality 8000, so a 720p file holds 44 + 16000 × 20 × 2 = 640044 bytes.
        val rate = if (quality == "720p") 16000 else 8000
        val freq = 220.0 + 55 * Math.floorMod(id.hashCode(), 6)
        val samples = rate * MEDIA_SECONDS
        val wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(rate).putInt(rate * 2).putShort(2).putShort(16).put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) wav.putShort((sin(2 * PI * freq * i / rate) * 8000).toInt().toShort())
        val bytes = wav.array()
        val range = Regex("bytes=(\\d+)-(\\d*)").find(ex.requestHeaders.getFirst("Range").orEmpty())
        if (range == null) return send(ex, 200, "audio/wav", bytes)
        val from = range.groupValues[1].toInt().coerceAtMost(bytes.size)
        val to = range.groupValues[2].toIntOrNull()?.coerceAtMost(bytes.size - 1) ?: (bytes.size - 1)
        ex.responseHeaders.add("Content-Range", "bytes $from-$to/${bytes.size}")
        send(ex, 206, "audio/wav", bytes.copyOfRange(from, to + 1))
    }

    /** A 160x90 PNG in a colour taken from the name. */
    private fun png(name: String): ByteArray {
        val (w, h, rgb) = Triple(160, 90, name.hashCode() or 0x404040)
        val raw = ByteArrayOutputStream()
        repeat(h) { raw.write(0); repeat(w) { raw.write(rgb shr 16); raw.write(rgb shr 8); raw.write(rgb) } }
        val idat = ByteArrayOutputStream().also { DeflaterOutputStream(it).use { z -> z.write(raw.toByteArray()) } }.toByteArray()
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        data.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, body: ByteArray) {
            val typed = type.toByteArray() + body
            data.writeInt(body.size)
            data.write(typed)
            data.writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(byteArrayOf(8, 2, 0, 0, 0)).array())
        chunk("IDAT", idat)
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun sendJson(ex: HttpExchange, code: Int, json: String) =
        send(ex, code, "application/json; charset=utf-8", json.toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.responseHeaders.set("Accept-Ranges", "bytes")
        if (ex.requestMethod == "HEAD" || body.isEmpty()) {
            if (ex.requestMethod == "HEAD") ex.responseHeaders.set("Content-Length", body.size.toString())
            ex.sendResponseHeaders(code, -1)
        } else {
            ex.sendResponseHeaders(code, body.size.toLong())
            ex.responseBody.write(body)
        }
    }
}
