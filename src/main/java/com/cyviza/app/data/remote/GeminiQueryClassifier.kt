/*
 * Classifies a search query as STUDY or BLOCK by sending it to the Gemini generateContent endpoint
 * with a fixed instruction prompt and reading back a one-word reply. classify builds the JSON
 * request, runs the blocking OkHttp call on the IO dispatcher, and passes the raw body to
 * parseGeminiResponse, which extracts the label. A blank key, a non-2xx status, any thrown
 * exception or an unrecognisable reply all produce null, so callers must decide what null means.
 * Calls share only the injected client and key.
 */
package com.cyviza.app.data.remote

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Uses Google Gemini to classify search queries as STUDY or BLOCK.
 * This is the AI-powered smart filter for educational content.
 */
class GeminiQueryClassifier(
    private val client: OkHttpClient,
    private val apiKey: String
) {
    companion object {
        /**
         * Declared as a getter, so a system property, when set, replaces the default endpoint and
         * is re-read on every request.
         */
        private val GEMINI_URL: String get() = System.getProperty("cyviza.gemini.url") ?: "https://generativelanguage.googleapis.com/v1beta/models/gemini-2.0-flash:generateContent"
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
        /**
         * Sent as systemInstruction rather than inside the user text; only the model follows these
         * categories, and nothing in this class checks them.
         */
        private const val SYSTEM_PROMPT = """You are an advanced educational content moderation and query classification AI for a STUDY-ONLY YouTube app. Your job is to determine whether the user's search query is STRICTLY related to educational or genuine learning content.

Classify the exact user search query as either STUDY or BLOCK.
Reply only with the single word STUDY or BLOCK and nothing else.

Reply STUDY only if the query is clearly about:
- Academic learning, school/college coursework, exam preparation
- Tutorials, lessons, homework, chapter concepts, formulas, solutions, problems
- Academic subjects, topic explanations, study notes, or genuine learning resources
- Single academic topic names or concepts such as kinematics, calculus, thermodynamics, algebra, geometry, probability, physics, chemistry, biology, history, geography, economics, programming, data structures, algorithms, etc.
- Educational creators like Khan Academy, Unacademy, Physics Wallah, etc.
- Competitive exams: JEE, NEET, UPSC, SSC, GATE, CAT, GRE, IELTS, etc.
- Programming, coding, web development, machine learning, AI tutorials
- Documentaries that are educational in nature
- Study motivation, study tips, productivity for students

You MUST reply BLOCK for:
- Entertainment: comedy, roasting, vlogs, gaming, movies, music, songs, dance
- Celebrities, influencers, actors, actresses (Bollywood/Hollywood)
- Sports: cricket, football, IPL, matches, players
- Pranks, memes, reaction videos, viral content, trending entertainment
- Web series, anime (non-educational), Netflix, streaming content
- Fan content, gossip, fashion, beauty, makeup, cooking shows
- Gaming: PUBG, GTA, Minecraft, Fortnite, esports
- Non-educational podcasts, political/religious propaganda
- Timepass or casual browsing content
- Songs, music videos, remixes, albums, concerts
- Dating shows, reality shows, survival shows

IMPORTANT: Even if the query does not contain obvious banned words like "movie", "song", or "music", you MUST block it if the person, entity, or topic is primarily known for entertainment. For example, "Shah Rukh Khan", "BTS", "Messi" should be BLOCKED.

IMPORTANT: If the query is ambiguous (could be educational or entertainment), lean towards BLOCK unless there is a clear educational intent."""
    }

    /**
     * Classify a search query. Returns "STUDY" or "BLOCK".
     * Returns null if no API key is set or classification fails.
     */
    suspend fun classify(query: String): String? = withContext(Dispatchers.IO) {
        // A blank key returns null before any network work, the same result a failed call gives.
        if (apiKey.isBlank()) return@withContext null

        // The try wraps request building, the network call and parsing, so an IO or JSON error is
        // logged and becomes null instead of reaching the caller.
        return@withContext try {
            val requestBody = JSONObject().apply {
                // One user part carries the trimmed query in quotes, so "  calculus " is sent as
                // "calculus".
                put("contents", JSONArray().put(
                    JSONObject().put("parts", JSONArray().put(
                        JSONObject().put("text", "Classify this search query: \"${query.trim()}\"\n\nReply with only STUDY or BLOCK.")
                    ))
                ))
                // System prompt as a separate systemInstruction field
                put("systemInstruction", JSONObject().apply {
                    put("parts", JSONArray().put(
                        JSONObject().put("text", SYSTEM_PROMPT)
                    ))
                })
                // Low temperature and topP keep the reply close to deterministic, and 10 tokens is
                // enough for one word; a longer reply may be cut short, but the regex below still
                // finds the label if it appears.
                put("generationConfig", JSONObject().apply {
                    put("temperature", 0.1)
                    put("maxOutputTokens", 10)
                    put("topP", 0.1)
                })
            }

            // The key goes in the URL query string, as the Gemini REST API accepts.
            val request = Request.Builder()
                .url("$GEMINI_URL?key=$apiKey")
                .post(requestBody.toString().toRequestBody(JSON_MEDIA_TYPE))
                .header("Content-Type", "application/json")
                .build()

            val response = client.newCall(request).execute()
            // The body is read before the status check so that error text can be included in the
            // log.
            val responseBody = response.body?.string().orEmpty()

            // Any non-2xx code, such as 400 or 429, ends classification with null.
            if (!response.isSuccessful) {
                Log.e("GeminiClassifier", "API error ${response.code}: $responseBody")
                return@withContext null
            }

            parseGeminiResponse(responseBody)
        } catch (e: Exception) {
            Log.e("GeminiClassifier", "Classification failed for query: $query", e)
            null
        }
    }

    /**
     * Looks first at the text of the first part of the first candidate, then falls back to
     * scanning the whole raw body; returns null when neither yields a label or the JSON cannot be
     * parsed.
     */
    private fun parseGeminiResponse(body: String): String? {
        if (body.isBlank()) return null
        try {
            val json = JSONObject(body)
            val candidates = json.optJSONArray("candidates")
            if (candidates != null && candidates.length() > 0) {
                val parts = candidates.optJSONObject(0)
                    ?.optJSONObject("content")
                    ?.optJSONArray("parts")
                if (parts != null && parts.length() > 0) {
                    val text = parts.optJSONObject(0)
                        ?.optString("text", "")
                        ?.trim()
                        ?.uppercase() ?: ""

                    // Word boundaries keep longer words from matching, so "STUDYING" gives
                    // nothing, while "Study." becomes "STUDY." after uppercasing and gives STUDY;
                    // if both labels appear, the earlier one wins.
                    val match = Regex("\\b(STUDY|BLOCK)\\b").find(text)
                    if (match != null) {
                        Log.d("GeminiClassifier", "Classification result: ${match.value}")
                        return match.value
                    }
                }
            }

            // Try finding STUDY or BLOCK anywhere in the full response
            val explicitMatch = Regex("\\b(STUDY|BLOCK)\\b").find(body.uppercase())?.value
            // This fallback runs on the uppercased raw JSON, so a label in any field counts, and
            // the first one found wins.
            if (explicitMatch != null) {
                Log.d("GeminiClassifier", "Fallback classification: $explicitMatch")
                return explicitMatch
            }
            // Reaching here means neither scan found a label, so the method falls through to null.
            Log.w("GeminiClassifier", "Could not parse classification from: $body")
        } catch (e: Exception) {
            Log.e("GeminiClassifier", "Parse error", e)
        }
        return null
    }
}
