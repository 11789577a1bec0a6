package com.cyviza.app.home

import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.cyviza.app.MainActivity
import com.cyviza.app.data.preferences.UserPreferences
import com.cyviza.app.ui.screens.home.HomeViewModel
import com.cyviza.stubs.StubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Onboarding, the study feed and search with the study gate, on the stand-ins (stubs/catalog.json). */
@RunWith(RobolectricTestRunner::class)
class HomeSearchTest {
    private val prefs get() = UserPreferences(ApplicationProvider.getApplicationContext<Context>())

    /** The server, and a first-run profile (the preferences store can outlive one test). */
    private val setUp = object : ExternalResource() {
        override fun before() {
            StubServer.start()
            runBlocking { prefs.setProfileName(""); prefs.clearSearchHistory() }
        }
        override fun after() = StubServer.stop()
    }
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(setUp).around(rule)

    private val nonStudy = setOf("gameSpeed01", "prankMall01", "musicNeon01", "funnyFails1", "calcShort01")
    private val studyTitles = listOf(
        "Calculus: derivatives from first principles", "Newton's laws of motion", "Optics: reflection and refraction of light",
        "Python programming for beginners - full course", "Sorting algorithms: merge sort and quicksort",
        "Data structures: binary search trees", "The fall of the Roman Empire", "Indus Valley civilisation explained"
    )

    private fun until(ms: Long = 20_000, condition: () -> Boolean) = rule.waitUntil(ms) { rule.waitForIdle(); condition() }
    private fun shown(text: String) = rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    private fun tap(text: String) = rule.onNodeWithText(text).apply { runCatching { performScrollTo() } }.performClick()
    private val field get() = rule.onNode(hasSetTextAction())

    private fun onboard(name: String, goalLabel: String) {
        until { shown("Get Started") }
        field.performTextInput(name)
        tap(goalLabel)
        tap("Get Started")
        until { studyTitles.any { shown(it) } }
    }

    @Test
    fun onboardingWithANameAndAGoalShowsThatGoalsFeed() {
        until { shown("Get Started") }
        tap("JEE")
        rule.onNodeWithText("Get Started").assertIsNotEnabled()
        field.performTextInput("   ")
        rule.onNodeWithText("Get Started").assertIsNotEnabled()
        field.performTextReplacement("Asha")
        rule.onNodeWithText("Get Started").assertIsEnabled()
        tap("Get Started")
        until { shown("📐 JEE") && studyTitles.any { shown(it) } }
        runBlocking {
            assertEquals("Asha", prefs.profileName.first())
            assertEquals("jee", prefs.selectedGoal.first())
        }
    }

    @Test
    fun googleSignInThenAGoalShowsTheFeed() {
        until { shown("Sign in with Google") }
        tap("Sign in with Google")
        until { shown("Signed in as Sam Student") }
        tap("NEET")
        tap("Continue")
        until { shown("🧬 NEET") && studyTitles.any { shown(it) } }
        runBlocking {
            assertEquals("Sam Student", prefs.profileName.first())
            assertTrue(!prefs.firebaseUid.first().isNullOrBlank())
        }
    }

    @Test
    fun feedDropsNonStudyItemsAndAppendsOnLoadMore() {
        val home = ViewModelProvider(rule.activity)[HomeViewModel::class.java]
        home.completeOnboarding("Asha", "general")
        until { home.uiState.value.run { !isLoading && feedVideos.isNotEmpty() } }
        val first = home.uiState.value.feedVideos
        home.loadMore()
        until { home.uiState.value.run { !isLoadingMore && feedVideos.size > first.size } }
        val all = home.uiState.value.feedVideos
        assertEquals(first, all.take(first.size))
        assertTrue(all.none { it.id in nonStudy })
    }

    @Test
    fun aFeedWhosePagesAllFailShowsTheErrorAndRetryLoadsIt() {
        StubServer.stop() // no network: every page request fails
        until { shown("Get Started") }
        field.performTextInput("Asha")
        tap("General")
        tap("Get Started")
        until { shown("Could not load videos") && shown("Retry") }
        StubServer.start()
        tap("Retry")
        until { studyTitles.any { shown(it) } }
    }

    @Test
    fun studyQueryListsResultsAndLandsInHistoryAndAPlaylistResultOpensItsPage() {
        onboard("Asha", "General")
        tap("Search")
        until { shown("Search videos…") }
        field.performTextInput("calculus deriv")
        until { shown("calculus derivatives from first principles") }
        tap("calculus derivatives from first principles")
        until { shown("Calculus: derivatives from first principles") }
        until { "calculus derivatives from first principles" in runBlocking { prefs.searchHistory.first() } }
        // A playlist result opens its page, not the player.
        tap("Calculus & Physics crash course")
        until { shown("3 study videos") && shown("Calculus & Physics crash course") }
    }

    @Test
    fun nonStudyQueryShowsTheBlockedScreenAndItsButtonClearsIt() {
        onboard("Asha", "General")
        tap("Search")
        until { shown("Search videos…") }
        field.performTextInput("neon nights")
        field.performImeAction()
        until { shown("Content not available in CyviZa") }
        // Neither local list knows the query: the classifier stand-in decided, and the answer is cached.
        assertEquals("BLOCK", runBlocking { prefs.getGeminiClassification("neon nights") })
        tap("Back to Search")
        until { !shown("Content not available in CyviZa") && !shown("neon nights") }
    }
}
