package com.cyviza.app.data.repository

import com.cyviza.app.data.local.dao.SavedVideoDao
import com.cyviza.app.data.local.dao.StudySessionDao
import com.cyviza.app.data.local.dao.WatchHistoryDao
import com.cyviza.app.data.local.entity.SavedVideoEntity
import com.cyviza.app.data.local.entity.StudySessionEntity
import com.cyviza.app.data.local.entity.WatchHistoryEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * History, saved videos and study sessions. Every statistic is computed from the recorded
 * sessions. A day is a day number counted from the Unix epoch in UTC, the unit StreakCard's
 * heatmap reads.
 */
@Singleton
class StudyRepository @Inject constructor(
    private val watchHistoryDao: WatchHistoryDao,
    private val savedVideoDao: SavedVideoDao,
    private val studySessionDao: StudySessionDao
) {
    fun getWatchHistory(): Flow<List<WatchHistoryEntity>> = watchHistoryDao.getAll()

    suspend fun addToHistory(entry: WatchHistoryEntity) = watchHistoryDao.insert(entry)

    suspend fun clearHistory() = watchHistoryDao.clearAll()

    fun getSavedVideos(): Flow<List<SavedVideoEntity>> = savedVideoDao.getAllSaved()

    suspend fun isVideoSaved(videoId: String): Boolean = savedVideoDao.isSaved(videoId)

    suspend fun unsaveVideo(videoId: String) = savedVideoDao.unsave(videoId)

    suspend fun recordSession(session: StudySessionEntity) {
        studySessionDao.insert(session)
    }

    private val sessions: Flow<List<StudySessionEntity>> = studySessionDao.getAll()

    fun getTotalMinutesStudied(): Flow<Int> = sessions.map { list -> list.sumOf { it.focusMinutes } }

    fun getMinutesStudiedToday(): Flow<Int> =
        sessions.map { list -> list.filter { dayOf(it) == today() }.sumOf { it.focusMinutes } }

    fun getPomodoroCountToday(): Flow<Int> =
        sessions.map { list -> list.filter { dayOf(it) == today() }.sumOf { it.pomodorosCompleted } }

    fun getStudyDaysForHeatmap(): Flow<Set<Long>> = sessions.map { list -> list.map(::dayOf).toSet() }

    /**
     * The last seven days, oldest first and ending today, as (day label, minutes); days without a
     * session give 0.
     */
    fun getWeeklyStudyData(): Flow<List<Pair<String, Int>>> = sessions.map { list ->
        val today = today()
        (today - 6..today).map { day ->
            DAY_LABELS[(day % 7).toInt()] to list.filter { dayOf(it) == day }.sumOf { it.focusMinutes }
        }
    }

    /**
     * Consecutive study days ending today. Until today has a session, the streak ending yesterday
     * still counts; a missed day ends it.
     */
    fun getCurrentStreak(): Flow<Int> = getStudyDaysForHeatmap().map { days ->
        var day = if (today() in days) today() else today() - 1
        var streak = 0
        while (day in days) {
            streak++
            day--
        }
        streak
    }

    fun getLongestStreak(): Flow<Int> = getStudyDaysForHeatmap().map { days ->
        // Each run is counted from its first day only.
        days.filter { it - 1 !in days }
            .maxOfOrNull { start -> generateSequence(start) { it + 1 }.takeWhile { it in days }.count() } ?: 0
    }

    private fun dayOf(session: StudySessionEntity): Long = session.completedAt / DAY_MS

    private fun today(): Long = System.currentTimeMillis() / DAY_MS

    private companion object {
        const val DAY_MS = 24 * 60 * 60 * 1000L

        // Day 0, 1 January 1970, was a Thursday.
        val DAY_LABELS = listOf("Thu", "Fri", "Sat", "Sun", "Mon", "Tue", "Wed")
    }
}
