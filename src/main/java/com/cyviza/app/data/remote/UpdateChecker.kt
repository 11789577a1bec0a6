/*
 * Fetches a JSON update manifest and compares its version with the running one. checkForUpdate
 * runs the request on the IO dispatcher and reads latestVersion and apkUrl as required and
 * releaseNotes as optional. It wraps them in UpdateInfo, and callers then ask isUpdateAvailable
 * whether to offer it.
 */
package com.cyviza.app.data.remote

import com.cyviza.app.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * The manifest at the update URL is {"latestVersion": "1.1.0", "releaseNotes": "...", "apkUrl": "..."}.
 */
data class UpdateInfo(
    val latestVersion: String,
    val releaseNotes: String,
    val apkUrl: String,
    val currentVersion: String = BuildConfig.VERSION_NAME
) {
    /** Compares dot-separated numbers: "1.10.0" is newer than "1.9.2"; a missing part counts as 0. */
    fun isUpdateAvailable(): Boolean {
        // A part that is not a number, like the "0-beta" of "1.2.0-beta", reads as 0.
        val latest = latestVersion.split(".").map { it.toIntOrNull() ?: 0 }
        val current = currentVersion.split(".").map { it.toIntOrNull() ?: 0 }
        // Walks the longer list, padding the shorter with 0. For "2.0" against "2.0.1", index 2
        // gives 0 - 1 < 0, so the result is false.
        for (i in 0 until maxOf(latest.size, current.size)) {
            val diff = latest.getOrElse(i) { 0 } - current.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        // Equal versions, including "1.0" against "1.0.0", are not an update.
        return false
    }
}

class UpdateChecker(
    private val client: OkHttpClient
) {
    /**
     * Read on each access, so a property set at runtime applies to the next check.
     */
    private val updateUrl: String
        get() = System.getProperty("cyviza.update.url") ?: "https://example.com/update.json"

    /**
     * Returns the manifest also when it is not newer (see isUpdateAvailable), and null when it
     * cannot be read.
     */
    suspend fun checkForUpdate(currentVersion: String = BuildConfig.VERSION_NAME): UpdateInfo? =
        withContext(Dispatchers.IO) {
            try {
                // execute blocks, hence the IO dispatcher; use closes the response on every path.
                client.newCall(Request.Builder().url(updateUrl).build()).execute().use { response ->
                    if (!response.isSuccessful) return@withContext null
                    // A missing body becomes an empty string, which JSONObject rejects with an
                    // exception caught below.
                    val json = JSONObject(response.body?.string().orEmpty())
                    UpdateInfo(
                        latestVersion = json.getString("latestVersion"),
                        releaseNotes = json.optString("releaseNotes"),
                        apkUrl = json.getString("apkUrl"),
                        currentVersion = currentVersion
                    )
                }
            } catch (_: Exception) {
                // Network errors, malformed JSON and missing required fields all end here as null.
                null
            }
        }
}
