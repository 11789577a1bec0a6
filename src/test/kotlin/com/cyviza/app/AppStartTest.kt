package com.cyviza.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.cyviza.stubs.StubServer
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app starts through its own Hilt graph (NoLightsOffApp from the manifest), logs app_open and shows onboarding. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val server = object : ExternalResource() {
        override fun before() { StubServer.start() }
        override fun after() = StubServer.stop()
    }
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(server).around(rule)

    @Test
    fun startsOnOnboardingWithTheBottomBar() {
        rule.waitUntil(10_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("Get Started")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Your name").assertExists()
        rule.onNodeWithText("Library").assertExists()
        check(rule.activity.application is NoLightsOffApp)
        // The app's start hands its first analytics event to the analytics service.
        check(FirebaseAnalytics.getInstance(rule.activity).loggedEvents().any { it.first == "app_open" })
    }
}
