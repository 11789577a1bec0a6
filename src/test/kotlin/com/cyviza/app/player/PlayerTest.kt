package com.cyviza.app.player

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyviza.app.MainActivity
import com.cyviza.app.data.local.entity.DownloadEntity
import com.cyviza.app.ui.screens.downloads.DownloadsViewModel
import com.cyviza.app.ui.screens.player.PlayerViewModel
import com.cyviza.app.ui.screens.player.SharedPlayerViewModel
import com.cyviza.stubs.StubServer
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Player, SponsorBlock, save and download jobs, driven through MainActivity on the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private val server = object : ExternalResource() {
        override fun before() { StubServer.start() }
        override fun after() = StubServer.stop()
    }
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(server).around(rule)

    private inline fun <reified T : ViewModel> vm(): T = ViewModelProvider(rule.activity)[T::class.java]

    /** Lets the main looper and Compose run (waitUntil alone does not pump Robolectric's looper) until the condition holds. */
    private fun until(ms: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            rule.waitForIdle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $ms ms" }
            Thread.sleep(50)
        }
    }

    private fun shown(text: String) = rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /** Plays a catalog video the way a tap does and waits for its details and stream. */
    private fun play(id: String): PlayerViewModel {
        val player = vm<PlayerViewModel>()
        vm<SharedPlayerViewModel>().playVideo("https://www.youtube.com/watch?v=$id")
        until { player.uiState.value.video?.id == id && player.uiState.value.streamUrl != null }
        return player
    }

    private fun preparedUri(player: PlayerViewModel) =
        player.obtainPlayer().currentMediaItem?.localConfiguration?.uri?.toString()

    private fun sponsorBlock(on: Boolean) = runBlocking { rule.activity.userPreferences.setSponsorBlockEnabled(on) }

    @Test
    fun videoLoadsWithTheChosenQualityStream() {
        val player = play("calcDeriv01")
        until { shown(player.uiState.value.video!!.title) }
        until { preparedUri(player)?.contains("720p") == true }
        player.changeQuality("360p")
        until { preparedUri(player)?.contains("360p") == true }
        assertEquals("360p", player.uiState.value.currentQuality)
    }

    @Test
    fun commentsSortByTopAndBackToNewest() {
        val player = play("calcDeriv01")
        until { player.uiState.value.comments.size == 3 }
        player.setSortBy("top")
        assertEquals(listOf(1520, 310, 88), player.uiState.value.comments.map { it.likeCount })
        player.setSortBy("newest") // the stand-in's order, newest first
        assertEquals(listOf(88, 1520, 310), player.uiState.value.comments.map { it.likeCount })
    }

    @Test
    fun sponsorSegmentIsSkippedWhileTheSettingIsOn() {
        sponsorBlock(true)
        val player = play("calcDeriv01")
        until { player.uiState.value.sponsorSegments.isNotEmpty() }
        val segment = player.uiState.value.sponsorSegments.first()
        player.obtainPlayer().seekTo(segment.startTimeMs + 100)
        rule.mainClock.advanceTimeBy(1_000)
        until { player.obtainPlayer().currentPosition >= segment.endTimeMs }
        until { shown("Sponsor skipped") }
    }

    @Test
    fun nothingIsSkippedWhileTheSettingIsOff() {
        sponsorBlock(false)
        val player = play("calcDeriv01")
        // Paused inside the stand-in's 4-9 s sponsor segment, the position moves only if something seeks.
        player.setPlaying(false)
        player.obtainPlayer().seekTo(4_500)
        rule.mainClock.advanceTimeBy(2_000)
        rule.waitForIdle()
        assertTrue(player.uiState.value.sponsorSegments.isEmpty())
        assertFalse(shown("Sponsor skipped"))
        assertEquals(4_500L, player.obtainPlayer().currentPosition)
    }

    @Test
    fun savingToANewPlaylistStoresTheVideoId() {
        val player = play("pyBasics001")
        rule.onNodeWithTextFirst("Save").performClick()
        until { shown("Save to playlist") }
        rule.onAllNodes(hasText("New playlist name")).onFirst().performTextInput("Algorithms")
        rule.onNodeWithTextFirst("Create and save").performClick()
        until { player.uiState.value.playlists.any { it.name == "Algorithms" && "pyBasics001" in it.getVideoIdList() } }
        assertTrue(player.uiState.value.isSaved)
    }

    @Test
    fun downloadIsStoredListedAndDeleted() {
        val player = play("histRome001")
        val downloads = vm<DownloadsViewModel>()
        // A second tap before the transfer starts is refused: one file, one row.
        player.downloadCurrentStream(rule.activity)
        player.downloadCurrentStream(rule.activity)
        var row: DownloadEntity? = null
        until { row = runBlocking { downloads.downloads.first() }.firstOrNull { it.status == DownloadEntity.STATUS_COMPLETE }; row != null }
        val file = File(row!!.filePath)
        assertTrue(file.length() > 0)
        assertEquals(file.length(), row!!.fileSize)
        assertEquals(100, row!!.downloadProgress)
        assertEquals(file.length(), runBlocking { downloads.storageUsed.first() })
        assertEquals(1, runBlocking { downloads.downloads.first() }.size)

        vm<SharedPlayerViewModel>().minimizePlayer()
        rule.onNodeWithTextFirst("Downloads").performClick()
        until { shown("Complete") }
        rule.onNodeWithTextFirst("Delete").performClick()
        until { runBlocking { downloads.downloads.first() }.isEmpty() }
        assertFalse(file.exists())
    }

    @Test
    fun aDownloadWithoutNetworkIsMarkedFailed() {
        val player = play("physOptics1")
        val downloads = vm<DownloadsViewModel>()
        StubServer.stop()
        player.downloadCurrentStream(rule.activity)
        until { player.uiState.value.downloadFeedbackMessage == "Download failed. Try another quality." }
        assertEquals(DownloadEntity.STATUS_FAILED, runBlocking { downloads.downloads.first() }.single().status)
        assertFalse(player.uiState.value.isDownloadInProgress)
    }

    @Test
    fun cancellingADownloadRemovesRowAndFile() {
        val player = play("algoSorting")
        val downloads = vm<DownloadsViewModel>()
        player.downloadCurrentStream(rule.activity)
        // The transfer runs off the main thread and is short, so the job is caught as soon as it registers.
        val deadline = System.currentTimeMillis() + 10_000
        while (player.downloadJobs.isEmpty()) check(System.currentTimeMillis() < deadline).also { Thread.sleep(1) }
        val job = player.downloadJobs.values.single()
        val file = File(runBlocking { downloads.downloads.first() }.single().filePath)
        player.cancelActiveDownload()
        until { job.isCompleted && runBlocking { downloads.downloads.first() }.isEmpty() && !file.exists() }
        assertEquals("Download cancelled", player.uiState.value.downloadFeedbackMessage)
    }

    @Test
    fun shareSendsTheVideoUrl() {
        val player = play("calcDeriv01")
        until { shown("Share") }
        rule.onNodeWithTextFirst("Share").performClick()
        val chooser = org.robolectric.Shadows.shadowOf(rule.activity).nextStartedActivity
        val sent = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT, android.content.Intent::class.java)!!
        assertEquals(android.content.Intent.ACTION_SEND, sent.action)
        assertEquals(player.uiState.value.video!!.videoUrl, sent.getStringExtra(android.content.Intent.EXTRA_TEXT))
    }

    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onNodeWithTextFirst(text: String) =
        onAllNodes(hasText(text)).onFirst()
}
