// Stands in for NewPipe Extractor's org.schabi.newpipe.extractor.downloader (Downloader, Request, Response):
// the HTTP seam the app implements (NewPipeDownloader) and the extractor stand-in fetches its catalog through.
package org.schabi.newpipe.extractor.downloader

abstract class Downloader {
    abstract fun execute(request: Request): Response
}

class Request(
    private val method: String,
    private val address: String,
    private val headerMap: Map<String, List<String>>,
    private val body: ByteArray?
) {
    fun httpMethod(): String = method
    fun url(): String = address
    fun headers(): Map<String, List<String>> = headerMap
    fun dataToSend(): ByteArray? = body
}

class Response(
    private val code: Int,
    private val message: String,
    private val headerMap: Map<String, List<String>>,
    private val body: String?,
    private val finalUrl: String?
) {
    fun responseCode(): Int = code
    fun responseMessage(): String = message
    fun responseHeaders(): Map<String, List<String>> = headerMap
    fun responseBody(): String = body ?: ""
    fun latestUrl(): String? = finalUrl
}
