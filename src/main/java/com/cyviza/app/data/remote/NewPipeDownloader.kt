/*
 * Adapts the extractor's Downloader contract to OkHttp. execute turns each extractor Request into
 * an OkHttp request and runs it synchronously on the caller's thread. It then copies status,
 * message, all headers, the whole body as text and the final URL into an extractor Response.
 */
package com.cyviza.app.data.remote

import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.schabi.newpipe.extractor.downloader.Downloader
import org.schabi.newpipe.extractor.downloader.Request
import org.schabi.newpipe.extractor.downloader.Response

/**
 * The extractor's HTTP goes through the app's OkHttpClient. Headers of the extractor's request
 * replace the default User-Agent.
 */
class NewPipeDownloader(
    private val client: OkHttpClient
) : Downloader() {

    companion object {
        private const val USER_AGENT =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:128.0) Gecko/20100101 Firefox/128.0"
    }

    override fun execute(request: Request): Response {
        // A null dataToSend gives a request without a body; bytes become a body with no content
        // type.
        val builder = okhttp3.Request.Builder()
            .url(request.url())
            .method(request.httpMethod(), request.dataToSend()?.toRequestBody())
            .header("User-Agent", USER_AGENT)
        // For each header name the extractor sets, earlier values are removed first, so its list
        // replaces rather than adds to what is already there.
        for ((name, values) in request.headers()) {
            builder.removeHeader(name)
            values.forEach { builder.addHeader(name, it) }
        }

        // use closes the response after the body is read into a string. The URL comes from the
        // response's request, so after redirects it is the last address followed.
        client.newCall(builder.build()).execute().use { response ->
            return Response(
                response.code,
                response.message,
                response.headers.toMultimap(),
                response.body?.string(),
                response.request.url.toString()
            )
        }
    }
}
