/*
 * Rebuilds the classification cache as a JSON array of objects holding the query, its
 * classification and a millisecond timestamp. The array is written back as one string inside the
 * caller's preferences edit.
 */
package com.cyviza.app.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

import org.json.JSONArray
import org.json.JSONObject

// Puts the new entry first, drops older entries for the same query and keeps at most 50 entries.
internal suspend fun MutablePreferences.saveGeminiClassification(normalizedQuery: String, classification: String) {
    val existingJson = get(UserPreferences.Keys.GEMINI_CLASSIFICATION_CACHE) ?: ""
    // A non-blank value that is not JSON array text makes this constructor throw, which aborts the
    // whole edit.
    val existingArray = if (existingJson.isBlank()) JSONArray() else JSONArray(existingJson)
    
    val newArray = JSONArray()
    val newEntry = JSONObject().apply {
        put("query", normalizedQuery)
        put("classification", classification)
        put("timestamp", System.currentTimeMillis())
    }
    newArray.put(newEntry)
    
    // The count starts at 1 for the new entry. For example, with 60 unrelated old entries, 49 are
    // copied, giving 50.
    var count = 1
    for (i in 0 until existingArray.length()) {
        // Items in the array that are not JSON objects are dropped.
        val entry = existingArray.optJSONObject(i) ?: continue
        val entryQuery = entry.optString("query").lowercase()
        if (entryQuery != normalizedQuery) {
            newArray.put(entry)
            count++
            if (count >= 50) break
        }
    }
    set(UserPreferences.Keys.GEMINI_CLASSIFICATION_CACHE, newArray.toString())
}
