package com.cyviza.app.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cyviza.app.data.local.AppDatabase
import com.cyviza.app.data.local.entity.StudySessionEntity
import com.cyviza.app.data.local.entity.WatchHistoryEntity
import com.cyviza.app.data.repository.StudyRepository
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StudyRepositoryTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val repo = StudyRepository(db.watchHistoryDao(), db.savedVideoDao(), db.studySessionDao())
    private val day = 24 * 60 * 60 * 1000L

    @After fun close() = db.close()

    private fun daysAgo(n: Int, minutes: Int = 25) = runBlocking {
        repo.recordSession(StudySessionEntity(focusMinutes = minutes, completedAt = System.currentTimeMillis() - n * day))
    }

    @Test fun recordedSessionShowsInTodaysStats() = runBlocking {
        repo.recordSession(StudySessionEntity(focusMinutes = 25, pomodorosCompleted = 1))
        val today = System.currentTimeMillis() / day
        assertEquals(25, repo.getMinutesStudiedToday().first())
        assertEquals(25, repo.getTotalMinutesStudied().first())
        assertEquals(1, repo.getPomodoroCountToday().first())
        assertEquals(1, repo.getCurrentStreak().first())
        assertEquals(setOf(today), repo.getStudyDaysForHeatmap().first())
        assertEquals(25, repo.getWeeklyStudyData().first().last().second)
    }

    @Test fun missedDayEndsStreakButLongestKeepsIt() = runBlocking {
        listOf(0, 1, 3, 4, 5).forEach { daysAgo(it) }
        assertEquals(2, repo.getCurrentStreak().first())
        assertEquals(3, repo.getLongestStreak().first())
        assertEquals(125, repo.getTotalMinutesStudied().first())
    }

    @Test fun streakEndingYesterdayStillCountsUntilTodayEnds() = runBlocking {
        listOf(1, 2).forEach { daysAgo(it) }
        assertEquals(2, repo.getCurrentStreak().first())
        assertEquals(0, repo.getMinutesStudiedToday().first())
        daysAgo(4)
        assertEquals(2, repo.getCurrentStreak().first())
    }

    @Test fun weekHoldsTheLastSevenDaysOldestFirst() = runBlocking {
        daysAgo(7, minutes = 50)
        daysAgo(6, minutes = 30)
        daysAgo(0, minutes = 10)
        val week = repo.getWeeklyStudyData().first()
        assertEquals(7, week.size)
        assertEquals(listOf(30, 0, 0, 0, 0, 0, 10), week.map { it.second })
        val todayName = LocalDate.now(ZoneOffset.UTC).dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.US)
        assertEquals(todayName, week.last().first)
        assertEquals(90, repo.getTotalMinutesStudied().first())
    }

    @Test fun historyReplacesRewatchedVideoAndListsNewestFirst() = runBlocking {
        fun entry(id: String, at: Long) =
            WatchHistoryEntity(videoId = id, title = id, channelName = "c", thumbnailUrl = "", videoUrl = "u$id", watchedAt = at)
        repo.addToHistory(entry("a", 1))
        repo.addToHistory(entry("b", 2))
        repo.addToHistory(entry("a", 3))
        assertEquals(listOf("a", "b"), repo.getWatchHistory().first().map { it.videoId })
        repo.clearHistory()
        assertEquals(0, repo.getWatchHistory().first().size)
    }
}
