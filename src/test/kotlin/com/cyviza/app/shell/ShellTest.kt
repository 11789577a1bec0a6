/*
 * Launches MainActivity through the Compose test rule, with a TestWatcher wrapped outside it.
 * StubServer is therefore up before the activity starts, and it stops after each test, passed or
 * failed. For tests whose method name does not begin with update, the watcher points the update
 * URL at a manifest path the check is not expected to find. Tests tap the bottom bar and read
 * selection and scroll semantics, call showUpdateIfAvailable directly with their own state
 * holders, and drive the player through the activity's view models.
 */
package com.cyviza.app.shell

import android.content.pm.ActivityInfo
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.cyviza.app.MainActivity
import com.cyviza.app.data.remote.UpdateInfo
import com.cyviza.app.showUpdateIfAvailable
import com.cyviza.app.ui.screens.player.PlayerViewModel
import com.cyviza.app.ui.screens.player.PlayerViewState
import com.cyviza.app.ui.screens.player.SharedPlayerViewModel
import com.cyviza.stubs.StubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Bottom bar, update dialog and mini player, driven through MainActivity on the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    private val server = object : TestWatcher() {
        override fun starting(d: Description) {
            // The method-name prefix is the only switch, so renaming the update test or naming
            // another test update… changes which test sees a manifest. The property is JVM-wide
            // and is not reset here.
            val base = StubServer.start()
            // Only the update test gets a manifest; elsewhere the check finds none and no dialog shows.
            if (!d.methodName.startsWith("update")) System.setProperty("cyviza.update.url", base + "no-update.json")
        }
        override fun finished(d: Description) = StubServer.stop()
    }
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(server).around(rule)

    // waitForIdle runs the main looper, where the view models' coroutines resume.
    private fun until(condition: () -> Boolean) = rule.waitUntil(20_000) { rule.waitForIdle(); condition() }
    private fun exists(m: SemanticsMatcher) = rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()
    /**
     * isSelectable picks the bottom bar item, since a screen heading can show the same text; the
     * waits below use !isSelectable() to find the heading instead.
     */
    private fun tab(label: String) = rule.onNode(hasText(label) and isSelectable())
    /**
     * onNode needs exactly one scroll-to-index node, the feed. The value of
     * VerticalScrollAxisRange is its current scroll position, 0 at the top.
     */
    private fun feedOffset() = rule.onNode(hasScrollToIndexAction()).fetchSemanticsNode()
        .config[SemanticsProperties.VerticalScrollAxisRange].value()

    @Test
    fun bottomBarSwitchesTabsAndHomeTapScrollsFeedToTop() {
        // The launch is expected to show onboarding, which is completed with a name and the JEE
        // goal before the tabs are used.
        until { exists(hasText("Get Started")) }
        rule.onNode(hasText("Your name") and hasSetTextAction()).performTextInput("Sam")
        rule.onNodeWithText("JEE").performClick()
        rule.onNodeWithText("Get Started").performScrollTo().performClick()

        tab("Library").performClick().assertIsSelected()
        // The non-selectable match is the screen's own heading, which shows that the destination
        // changed and not just the tab state.
        until { exists(hasText("Library") and !isSelectable()) }
        tab("Downloads").performClick().assertIsSelected()
        until { exists(hasText("Downloads") and !isSelectable()) }
        tab("You").performClick().assertIsSelected()
        until { exists(hasText("Edit Profile")) }
        tab("Home").performClick().assertIsSelected()

        until { exists(hasScrollToIndexAction()) }
        // Scrolling to the fourth item gives a non-zero offset, so the later return to 0 is a real
        // change.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(3)
        rule.waitForIdle()
        assertTrue(feedOffset() > 0f)
        // A second Home tap while Home is already selected is expected to scroll the feed back to
        // the top.
        tab("Home").performClick()
        rule.waitForIdle()
        assertEquals(0f, feedOffset())
    }

    @Test
    fun updateDialogShowsForNewerVersionAndLaterHidesItFor24Hours() {
        until { exists(hasText("Update Available")) }
        rule.onNodeWithText("Version 1.1.0").assertExists()
        rule.onNodeWithText("Later").performClick()
        rule.onAllNodes(hasText("Update Available")).assertCountEquals(0)

        val activity = rule.activity
        val prefs = activity.userPreferences
        // Waiting until the stored dismissal time is above zero keeps the direct calls below from
        // running before the Later tap's write lands.
        until { runBlocking { prefs.lastUpdateDismissedAt.first() } > 0L }
        // These are fresh state holders, so the calls below show only what showUpdateIfAvailable
        // writes, apart from the activity's own dialog state.
        val info = mutableStateOf<UpdateInfo?>(null)
        val show = mutableStateOf(false)
        // Inside the 24 h cooldown the same check leaves the dialog hidden ...
        runBlocking { showUpdateIfAvailable(activity, info, show) }
        assertFalse(show.value)
        // ... and once it has passed the newer version is offered again.
        runBlocking { prefs.setLastUpdateDismissedAt(System.currentTimeMillis() - 25 * 60 * 60 * 1000L) }
        runBlocking { showUpdateIfAvailable(activity, info, show) }
        assertTrue(show.value)
        assertEquals("1.1.0", info.value?.latestVersion)
    }

    @Test
    fun miniPlayerMinimizesRestoresAndCloses() {
        val shared = ViewModelProvider(rule.activity)[SharedPlayerViewModel::class.java]
        val player = ViewModelProvider(rule.activity)[PlayerViewModel::class.java]
        // The full player also shows a Fullscreen button, so the mini player's button is told
        // apart by its Close sibling.
        val miniFullscreen = hasContentDescription("Fullscreen") and hasAnySibling(hasContentDescription("Close"))
        val miniClose = hasContentDescription("Close")

        rule.runOnUiThread { shared.playVideo("https://www.youtube.com/watch?v=calcDeriv01") }
        until { shared.viewState.value == PlayerViewState.MAXIMIZED }
        rule.waitForIdle()
        // Back while maximized is expected to minimize the player rather than leave the activity.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        until { exists(miniFullscreen) }
        assertEquals(PlayerViewState.MINIMIZED, shared.viewState.value)

        rule.onNode(miniFullscreen).performClick()
        rule.waitForIdle()
        assertEquals(PlayerViewState.MAXIMIZED, shared.viewState.value)
        rule.onAllNodes(miniFullscreen).assertCountEquals(0)

        // Fullscreen locks landscape; closing the player from the mini player hands orientation back.
        rule.onNode(hasContentDescription("Fullscreen")).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, rule.activity.requestedOrientation)
        // Back from fullscreen is expected to land in the mini player, whose Close button the wait
        // looks for.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        until { exists(miniClose) }
        // The current player is captured before closing so that identity can be compared
        // afterwards.
        val playing = rule.runOnUiThread { player.obtainPlayer() }
        rule.onNode(miniClose).performClick()
        rule.waitForIdle()
        assertEquals(PlayerViewState.HIDDEN, shared.viewState.value)
        assertNull(shared.currentVideoUrl.value)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, rule.activity.requestedOrientation)
        // Closing released the player: the next request builds a fresh one.
        assertNotSame(playing, rule.runOnUiThread { player.obtainPlayer() })
    }
}
