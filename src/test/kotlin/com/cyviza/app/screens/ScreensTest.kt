/*
 * Drives MainActivity under Robolectric through the Compose test rule. The RuleChain wraps setUp
 * around that rule, so before() finishes ahead of the activity launch and after() runs once the
 * activity rule is done. setUp writes the watched video into the on-disk database under
 * AppDatabase.DATABASE_NAME, which is where the screens are expected to find it. Tests either show
 * NavGraph alone and navigate by route through graph() and open(), or tap labelled nodes in the
 * full shell, waiting with until(). The Pomodoro tests advance the main looper's clock with
 * idleFor instead of waiting in real time.
 */
package com.cyviza.app.screens

import android.content.Intent
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.cyviza.app.MainActivity
import com.cyviza.app.data.local.AppDatabase
import com.cyviza.app.data.local.entity.WatchHistoryEntity
import com.cyviza.app.data.preferences.UserPreferences
import com.cyviza.app.domain.model.PomodoroPhase
import com.cyviza.app.ui.navigation.NavGraph
import com.cyviza.app.ui.navigation.Screen
import com.cyviza.app.ui.screens.player.SharedPlayerViewModel
import com.cyviza.app.ui.screens.playlist.PlaylistDetailViewModel
import com.cyviza.app.ui.screens.profile.ProfileViewModel
import com.cyviza.app.ui.theme.NoLightsOffTheme
import com.cyviza.stubs.StandInAccount
import com.google.firebase.auth.FirebaseAuth
import com.cyviza.stubs.StubServer
import java.time.Duration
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
import org.robolectric.Shadows.shadowOf

/** Channel, playlist, Library and Profile jobs on the stand-ins (stubs/catalog.json). */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val newton = "Newton's laws of motion | physics lecture"

    /**
     * The server, a signed-out stand-in account with a fresh profile (the sign-in and preferences stores outlive one test),
     * no update dialog, and one watched video in the app's database.
     */
    private val setUp = object : ExternalResource() {
        override fun before() {
            StubServer.start()
            StandInAccount.signedIn = false
            FirebaseAuth.getInstance().signOut()
            val prefs = UserPreferences(ApplicationProvider.getApplicationContext())
            runBlocking {
                prefs.setProfileName(""); prefs.setSelectedGoal(""); prefs.setProfilePhotoUri("")
                // Stamping the dismissal time as now puts each test inside the 24-hour update
                // cooldown that ShellTest exercises.
                prefs.setYoutubeAccessToken(""); prefs.setLastUpdateDismissedAt(System.currentTimeMillis())
            }
            // databaseBuilder with DATABASE_NAME opens the database file on disk rather than in
            // memory, which lets the seeded row reach the app. The database is closed right after
            // the insert, before the activity starts.
            val db = Room.databaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java, AppDatabase.DATABASE_NAME)
                .allowMainThreadQueries().build()
            runBlocking {
                db.watchHistoryDao().insert(
                    WatchHistoryEntity(videoId = "physNewton1", title = newton, channelName = "Quanta Classroom",
                        thumbnailUrl = "", videoUrl = "https://www.youtube.com/watch?v=physNewton1")
                )
            }
            db.close()
        }
        override fun after() = StubServer.stop()
    }
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(setUp).around(rule)

    /**
     * Returns the view model held in the activity's ViewModelStore, creating it with the
     * activity's default factory when none is there yet.
     */
    private inline fun <reified T : ViewModel> vm(): T = ViewModelProvider(rule.activity)[T::class.java]
    /**
     * waitUntil throws once the timeout passes with the condition still false, so a stuck screen
     * fails the test after 20 s by default.
     */
    private fun until(ms: Long = 20_000, condition: () -> Boolean) = rule.waitUntil(ms, condition)
    /**
     * This counts matches, so unlike the onNode finders it returns false instead of failing when
     * nothing matches, and it accepts several matches.
     */
    private fun shown(text: String) = rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    /**
     * onNodeWithText needs exactly one match, so text shown twice needs onAllNodes instead.
     * performScrollTo throws for a node outside a scrollable container; runCatching swallows that
     * so such nodes are still clicked.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).apply { runCatching { performScrollTo() } }.performClick()
    private val prefs get() = rule.activity.userPreferences

    /** Shows the app's NavGraph alone, so a test can open a route the way a tap would. */
    private fun graph(): NavHostController {
        lateinit var nav: NavHostController
        rule.activity.setContent {
            NoLightsOffTheme {
                nav = rememberNavController()
                NavGraph(nav, PaddingValues(), hiltViewModel(), hiltViewModel())
            }
        }
        // nav is only assigned once the content composes, and waitForIdle makes sure that has
        // happened before the lateinit property is read.
        rule.waitForIdle()
        return nav
    }

    private fun open(nav: NavHostController, route: String) {
        // NavController must be used from the main thread, and waitForIdle lets the new
        // destination compose before the caller looks for its nodes.
        rule.runOnUiThread { nav.navigate(route) }
        rule.waitForIdle()
    }

    @Test
    fun channelShowsItsTabsAndAPlaylistTapOpensThatPlaylist() {
        val nav = graph()
        open(nav, Screen.Channel.createRoute("https://www.youtube.com/channel/UCquantaClassroom0000001"))
        until { shown("Quanta Classroom") && shown("Playlists") }
        listOf("Home", "Videos", "Playlists", "About").forEach { rule.onNodeWithText(it).assertExists() }
        tap("Playlists")
        until { shown("Calculus & Physics crash course") }
        tap("Calculus & Physics crash course")
        until { nav.currentDestination?.route == Screen.PlaylistDetail.route && shown("3 study videos") }
        // Route arguments stay URL-encoded in the back stack entry, so they are decoded before
        // comparing.
        val args = nav.currentBackStackEntry!!.arguments!!
        assertEquals("https://www.youtube.com/playlist?list=PLquantaCalcPhysics01",
            java.net.URLDecoder.decode(args.getString("playlistUrl"), "UTF-8"))
        assertEquals("Calculus & Physics crash course", java.net.URLDecoder.decode(args.getString("title"), "UTF-8"))
        // A channel whose only playlist fails the study policy offers no Playlists tab.
        open(nav, Screen.Channel.createRoute("https://www.youtube.com/channel/UCpixelParty000000000001"))
        until { shown("Pixel Party") && shown("About") }
        // The wait above for About means the tab row has been drawn, so a missing Playlists tab
        // here is a real absence and not a screen still loading.
        assertFalse(shown("Playlists"))
    }

    @Test
    fun playlistListsItsStudyVideosAndSavingPutsItInLibrary() {
        val nav = graph()
        val url = "https://www.youtube.com/playlist?list=PLquantaCalcPhysics01"
        open(nav, Screen.PlaylistDetail.createRoute(url, "Calculus & Physics crash course"))
        // Four videos, one of them a 45 s short: three study videos stay.
        until { shown("3 study videos") }
        assertTrue(shown("Calculus: derivatives") && shown(newton))
        tap(newton)
        until { vm<SharedPlayerViewModel>().currentVideoUrl.value == "https://www.youtube.com/watch?v=physNewton1" }
        tap("Share")
        // Robolectric records the activities the app starts instead of launching them. A chooser
        // carries the real share intent in EXTRA_INTENT, whose text is expected to be the playlist
        // URL.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(url, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
        tap("Save")
        until { shown("Saved") }
        open(nav, Screen.Library.route)
        until { shown("Calculus & Physics crash course") }
        // Opening the saved playlist from Library goes back to its online page.
        tap("Calculus & Physics crash course")
        until { nav.currentDestination?.route == Screen.PlaylistDetail.route }
    }

    @Test
    fun anEmptyPlaylistUrlShowsTheErrorState() {
        // No graph() here: the view model comes straight from the activity, and loadPlaylist is
        // called on it directly.
        val detail = vm<PlaylistDetailViewModel>()
        detail.loadPlaylist("")
        until { !detail.uiState.value.isLoading }
        assertEquals("Playlist not found", detail.uiState.value.error)
    }

    @Test
    fun libraryCreatesOpensPlaysAndDeletesAPlaylistAndClearsHistory() {
        tap("Library")
        // The seeded history entry must be visible before the flow starts, since the test later
        // picks that video.
        until { shown("New playlist") && shown(newton) }
        tap("New playlist")
        // onNode needs exactly one match, so the playlist name field has to be the only editable
        // node on screen.
        rule.onNode(hasSetTextAction()).performTextInput("Exam revision")
        tap("Create")
        until { shown("Exam revision") }
        tap("Exam revision")
        until { shown("Add video") }
        tap("Add video")
        until { shown(newton) }
        // The title now appears more than once, so onLast takes the last match in tree order, the
        // entry just offered.
        rule.onAllNodes(hasText(newton)).onLast().performClick()
        // Waiting for the empty-state text to disappear confirms the video was added, not merely
        // that its title shows somewhere.
        until { !shown("No videos in this playlist yet") && shown(newton) }
        tap("Play all")
        until { vm<SharedPlayerViewModel>().currentVideoUrl.value == "https://www.youtube.com/watch?v=physNewton1" }
        vm<SharedPlayerViewModel>().closePlayer()
        tap("Delete playlist")
        until { shown("No playlists yet") }
        tap("See all")
        until { shown("Clear") }
        tap("Clear")
        until { shown("No watch history yet") }
    }

    @Test
    fun signingInAndSyncingFillsLibraryFromTheStandInAccount() {
        tap("You")
        until { shown("Login with Google") }
        tap("Login with Google")
        until { shown("Logout") }
        tap("Library")
        until { shown("Import from YouTube") }
        tap("Import from YouTube")
        until(30_000) { shown("Programming fundamentals") && shown("CodeCraft Academy") && shown("Sorting algorithms") }
        assertTrue(shown("Calculus & Physics crash course") && shown("Quanta Classroom"))
    }

    @Test
    fun profileSavesANameAndAGoalAndLogoutClearsTheSignIn() {
        tap("You")
        until { shown("Edit Profile") }
        tap("Edit Profile")
        rule.onNode(hasSetTextAction()).performTextInput("Asha")
        rule.onNodeWithContentDescription("Save name").performClick()
        until { runBlocking { prefs.profileName.first() } == "Asha" }
        rule.onAllNodes(hasText("🎓 General")).onLast().apply { performScrollTo() }.performClick()
        tap("JEE")
        // The stored goal is the lowercase key jee, while the screen shows the emoji label.
        until { runBlocking { prefs.selectedGoal.first() } == "jee" && shown("📐 JEE") }

        tap("Login with Google")
        until { shown("Logout") }
        // A token is written by hand so the test can check that logging out clears it.
        runBlocking { prefs.setYoutubeAccessToken(StandInAccount.ACCESS_TOKEN) }
        tap("Logout")
        // After the first tap a second node reads Logout, and clicking the last one in tree order
        // completes the logout.
        rule.onAllNodes(hasText("Logout")).onLast().performClick()
        until { shown("Login with Google") }
        assertFalse(vm<ProfileViewModel>().isSignedIn())
        assertEquals("", runBlocking { prefs.getYoutubeAccessToken().first() })
    }

    @Test
    fun pomodoroResumesWhereItPaused() {
        val profile = vm<ProfileViewModel>()
        val looper = shadowOf(Looper.getMainLooper())
        // The view model reads the timer lengths from the preferences store when it is created.
        repeat(10) { Thread.sleep(50); looper.idle() }
        val total = profile.pomodoroState.value.totalSeconds
        profile.startPomodoro()
        // idleFor advances the main looper's clock and runs everything due in that span, so three
        // seconds of timer ticks pass at once. With a total of 1500, remaining becomes 1497.
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(total - 3, profile.pomodoroState.value.remainingSeconds)
        profile.pausePomodoro()
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(PomodoroPhase.PAUSED, profile.pomodoroState.value.phase)
        assertEquals(total - 3, profile.pomodoroState.value.remainingSeconds)
        profile.startPomodoro()
        assertEquals(PomodoroPhase.FOCUS, profile.pomodoroState.value.phase)
        looper.idleFor(Duration.ofSeconds(2))
        // Resuming continues from the paused value. 1500 − 3 gives 1497, and two more seconds give
        // 1495, which is total − 5, so the five paused seconds cost nothing.
        assertEquals(total - 5, profile.pomodoroState.value.remainingSeconds)
        profile.resetPomodoro()
        assertEquals(PomodoroPhase.IDLE, profile.pomodoroState.value.phase)
        assertEquals(total, profile.pomodoroState.value.remainingSeconds)
    }

    @Test
    fun aFinishedFocusPhaseRecordsASessionThatProfileShows() {
        val profile = vm<ProfileViewModel>()
        val looper = shadowOf(Looper.getMainLooper())
        repeat(10) { Thread.sleep(50); looper.idle() }
        profile.startPomodoro()
        // One second past the focus length makes sure the last tick has run, after which the phase
        // is expected to have moved to BREAK.
        looper.idleFor(Duration.ofSeconds(profile.pomodoroState.value.totalSeconds + 1L))
        assertEquals(PomodoroPhase.BREAK, profile.pomodoroState.value.phase)
        tap("You")
        // hasText without substring matches a node reading exactly 1, and the sibling check ties
        // it to the Pomodoros today label, so a 1 elsewhere on Profile does not count.
        until { rule.onAllNodes(hasText("1") and hasAnySibling(hasText("Pomodoros today", substring = true))).fetchSemanticsNodes().isNotEmpty() }
    }
}
