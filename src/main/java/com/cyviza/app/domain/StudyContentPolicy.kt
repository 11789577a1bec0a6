/*
 * Decides whether videos and search queries count as study content by whole-word keyword matches
 * on lowercased text, and whether a video is short-form. Video checks look only at study keywords
 * across title, channel and description; passesAppFilters adds the short-form exclusion for
 * non-playlists, and passesPlaylistGate wraps playlist metadata in a throwaway VideoItem so
 * playlists take the same path. Query checks are separate: one asks for any study word, the other
 * flags queries with non-study words and no study words. All regexes are compiled once when the
 * object initializes.
 */
package com.cyviza.app.domain

import com.cyviza.app.domain.model.VideoItem

/**
 * Centralized study-only content rules.
 */
object StudyContentPolicy {

    const val PLAYBACK_BLOCKED_MESSAGE = "This content is not study-related."

    /**
     * Entries must stay lowercase because inputs are lowercased before matching. An entry matches
     * whole words only (a plural "s" or "es" allowed), so "cat" matches "cats" but not "location",
     * and "lab" not "label". Duplicate entries do not change the result of any().
     */
    private val studyKeywords = listOf(
        // General Education & Subjects
        "lecture", "tutorial", "class", "exam", "study", "learn", "education", "physics", "chemistry", "biology", "maths", "mathematics", "science", "jee", "neet", "upsc", "ssc", "board", "ncert", "cbse", "icse", "preparation", "solution", "notes", "chapter", "syllabus", "concept", "explanation", "theory", "formula", "problem", "question", "answer", "revision", "crash course", "one shot", "english", "hindi", "history", "geography", "economics", "polity", "reasoning", "quantitative",
        // Specific Subjects
        "physics", "chemistry", "biology", "math", "maths", "mathematics", "calculus", "algebra", "geometry", "trigonometry", "statistics", "probability", "mechanics", "kinematics", "dynamics", "optics", "thermodynamics", "vectors", "integration", "differentiation", "electrodynamics", "organic chemistry", "inorganic", "botany", "zoology", "anatomy", "ecology",
        // Computer Science & Technology
        "computer science", "engineering", "machine learning", "artificial intelligence", "data structure", "algorithm", "programming", "database", "operating system", "network", "cyber security", "dsa",
        "homework", "assignment", "lesson", "teacher", "professor", "academy", "current affairs", "general knowledge", "programming", "coding", "algorithm", "data structure", "web development", "python", "java", "documentary", "ted", "khan academy", "unacademy", "byju", "vedantu",
        "physics wallah", "pw", "allen", "aakash", "competishun", "mohit tyagi", "apni kaksha", "organic chemistry", "inorganic", "calculus", "algebra", "geometry", "trigonometry", "mechanics", "electrodynamics", "optics", "thermodynamics", "botany", "zoology", "anatomy", "ecology",
        // Productivity & Skill Development
        "motivation", "study tips", "time management", "productivity", "career", "skill", "course", "training", "workshop", "seminar", "dsa", "leetcode", "codeforces", "competitive", "striver",
        // Educational Platforms & Influencers
        "college wallah", "apna college", "code with harry", "gate", "cat", "gmat", "gre", "ielts", "toefl", "placement", "interview",
        "aptitude", "logical", "verbal", "campus", "computer science", "engineering", "medical", "law", "commerce", "accounts", "finance",
        // Technology Topics
        "machine learning", "artificial intelligence", "react", "javascript", "full stack", "backend", "frontend", "database", "sql", "operating system", "network", "cyber security",
        "homework", "assignment", "lesson", "teacher", "professor", "academy", "school", "college", "university", "semester", "degree", "scholarship", "olympiad", "ntse", "kvpy", "nda", "cds", "bank", "po exam", "clerk", "railway", "state psc", "civils",
        // Mixed Study Terms
        "mba", "ca final", "cs executive", "statistics", "probability", "research", "journal", "literature", "grammar", "vocabulary", "spoken english", "soft skills",
        // Additional Academic / Study Keywords
        "internship", "project", "lab", "practical", "experiment", "mock test", "pyq", "previous year", "solved", "numericals", "derivation", "important questions",
    )

    /**
     * Same lowercase, whole-word rules as the study list, but consulted only by
     * isClearlyNonStudyQuery; a video titled "cricket physics class" still passes isStudyRelated.
     * Multi-word entries match literally, so "tom cruise" needs exactly one space between the
     * words.
     */
    private val nonStudyKeywords = listOf(
        // Movies, Actors, Bollywood & Hollywood
        "actor", "actress", "bollywood", "hollywood", "celebrity", "tom cruise", "tom hanks", "brad pitt", "leonardo dicaprio", "deepika padukone", "shah rukh khan", "salman khan", "shahrukh", "hrithik roshan", "srk", "srk movie", "aamir khan", "amitabh bachchan", "movie", "film", "cinema", "netflix", "amazon prime", "web series", "imdb", "rating", "box office", "trailer", "review", "movie review", "film festival",
        // Entertainment, Music & Artists
        "song", "music", "singer", "artist", "album", "spotify", "gaana", "saavn", "lyrics", "musical", "concert", "band", "dj", "remix", "mix", "rap", "hip hop", "kpop", "k-pop", "bts", "taylor swift", "ariana grande", "rihanna", "beyonce",
        // Sports (Cricket, Football, etc.)
        "cricket", "football", "soccer", "tennis", "basketball", "nba", "ipl", "world cup", "match", "game", "player", "team", "league", "tournament", "sports", "rugby", "hockey", "baseball", "volleyball", "badminton", "chess", "esports",
        // Video Games & Gaming
        "gaming", "game", "gaming", "video game", "playstation", "xbox", "fortnite", "call of duty", "gta", "minecraft", "pubg", "valorant", "dota", "league of legends", "twitch", "streamer", "gaming channel",
        // Fashion, Beauty & Lifestyle
        "fashion", "designer", "brand", "makeup", "beauty", "cosmetic", "perfume", "clothing", "dress", "shoe", "bag", "luxury", "gucci", "prada", "chanel",
        // Food & Travel
        "cooking", "recipe", "food", "restaurant", "chef", "taste", "food blogger",
        // Famous People / Athletes
        "messi", "ronaldo", "virat kohli", "sachin", "dhoni", "federer", "nadal", "serena", "williams", "neymar", "mbapp\u00e9", "salah", "haaland",
        // Entertainment & Lifestyle Topics
        "comedy", "funny", "jokes", "prank", "reaction", "vlog", "travel vlog", "haul", "unboxing",
        // TV Shows & Reality Shows
        "reality show", "dating show", "survival show", "entertainment", "gossip", "viral", "trending", "meme",
    )

    /** Each keyword as a whole-word pattern: no letter or digit may touch it on either side. */
    private val wordPatterns = (studyKeywords + nonStudyKeywords)
        .associateWith { Regex("(?<![\\p{L}\\p{N}])${Regex.escape(it)}(s|es)?(?![\\p{L}\\p{N}])") }

    /**
     * getValue throws NoSuchElementException for a keyword absent from both lists; all callers
     * pass list entries. Duplicates across or within lists share one map key and one pattern.
     */
    private fun String.hasWord(keyword: String) = wordPatterns.getValue(keyword).containsMatchIn(this)

    /**
     * Returns true at the first study keyword found in any of the three fields; for example
     * "Kinematics Class 11" matches "kinematics", and a channel named "Apna College" passes every
     * video regardless of title.
     */
    fun isStudyRelated(video: VideoItem): Boolean {
        val titleLower = video.title.lowercase()
        val channelLower = video.channelName.lowercase()
        val descLower = video.description.lowercase()
        return studyKeywords.any { keyword ->
            titleLower.hasWord(keyword) || channelLower.hasWord(keyword) || descLower.hasWord(keyword)
        }
    }

    /** User typed a study-like query (still verify fetched results). */
    fun isStudyQuery(query: String): Boolean {
        // An empty or whitespace-only query matches nothing and returns false.
        val normalized = query.lowercase()
        return studyKeywords.any { normalized.hasWord(it) }
    }

    /** True when the query matches non-study topics and contains no study keyword. */
    fun isClearlyNonStudyQuery(query: String): Boolean {
        // Trimming before the length check means "  ab " counts as two characters and returns
        // false without any keyword lookup.
        val normalized = query.lowercase().trim()
        if (normalized.length < 3) return false
        // A study keyword always wins: "cricket coaching class" returns false here because "class"
        // matches, even though "cricket" is a non-study word.
        if (studyKeywords.any { normalized.hasWord(it) }) return false
        // Any single match is enough, as in "ipl highlights", which hits "ipl" and no study
        // keyword.
        return nonStudyKeywords.count { normalized.hasWord(it) } > 0
    }

    fun isShortFormContent(video: VideoItem): Boolean {
        // Playlists are never short-form, whatever their URL, title or duration.
        if (video.isPlaylist) return false

        val url = video.videoUrl
        if (url.contains("/shorts/", ignoreCase = true)) return true

        val title = video.title
        // Plain substring test, not whole-word, so "#shortsvideo" also counts.
        if (title.contains("#shorts", ignoreCase = true)) return true

        val duration = video.duration
        // Zero and negative durations fall outside the range, so only 1 through 60 inclusive mark
        // short-form; 61 does not.
        return duration in 1L..60L
    }

    fun passesAppFilters(video: VideoItem): Boolean {
        if (!isStudyRelated(video)) return false
        // Skips the short-form check, which would return false for a playlist anyway.
        if (video.isPlaylist) return true
        return !isShortFormContent(video)
    }

    /** Checks a playlist entry by its title, channel and URL. */
    fun passesPlaylistGate(title: String, channelName: String, playlistUrl: String): Boolean {
        // A blank title becomes "Playlist", which matches no study keyword, and the description is
        // empty, so such an entry passes only if its channel name holds a study keyword.
        val gate = VideoItem(
            id = "_playlist_gate",
            title = title.ifBlank { "Playlist" },
            channelName = channelName,
            description = "",
            videoUrl = playlistUrl,
            isPlaylist = true,
        )
        return passesAppFilters(gate)
    }
}
