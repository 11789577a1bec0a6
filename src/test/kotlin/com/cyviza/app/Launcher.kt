package com.cyviza.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import com.cyviza.stubs.ShadowGoogleSignInClient
import com.cyviza.stubs.StubServer
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * The start: NoLightsOffApp and MainActivity under Robolectric, with the stand-in server from
 * stubs/ running and the settings pointing the app at it. Run by scripts/launch.sh (its name does
 * not end in Test, so `mvn test` passes it by). Prints the screen's text after each command and
 * saves screenshots under target/screenshots/. Commands, one a line on standard input (or
 * ';'-separated in -Dlauncher.commands):
 *   tap TEXT | type LABEL: TEXT | submit LABEL | toggle N | swipe up|down|left|right [TEXT] | back | wait [SECONDS]
 *   | screenshot [NAME] | quit
 * (toggle N flips the switch printed as <switch N: ...>). As on a device, an open dialog or sheet takes the touches:
 * tap, type, submit and toggle look in the topmost window first. Each activity the app starts is printed; the photo
 * picker answers with a picture and Google's sign-in with the stand-in account (stubs/), the rest go unanswered.
 * The app's files and databases are kept in the folder -Dlauncher.data names, between runs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [Launcher.RealTimeAudioTrack::class])
class Launcher {
    /**
     * Robolectric's AudioTrack has no device behind it: its playback head is simply every frame
     * written so far, so ExoPlayer "plays" a whole video as fast as it can load it (a 20 s video
     * ends within one settle). This one moves the head with the clock (Robolectric's, which
     * settle() advances in step with real time) while the track plays, never past what was written.
     */
    @Implements(android.media.AudioTrack::class)
    class RealTimeAudioTrack : ShadowAudioTrack() {
        @RealObject private lateinit var track: android.media.AudioTrack
        private var playedFrames = 0.0
        private var lastMs = android.os.SystemClock.elapsedRealtime()

        @Implementation
        override fun getPlaybackHeadPosition(): Int {
            val now = android.os.SystemClock.elapsedRealtime()
            if (track.playState == android.media.AudioTrack.PLAYSTATE_PLAYING) {
                playedFrames += (now - lastMs) * track.sampleRate / 1000.0
            }
            lastMs = now
            playedFrames = minOf(playedFrames, super.getPlaybackHeadPosition().toDouble())
            return playedFrames.toInt()
        }

        @Implementation
        override fun play() {
            getPlaybackHeadPosition()
            super.play()
        }

        @Implementation
        override fun flush() {
            super.flush()
            playedFrames = 0.0
        }
    }

    private val dataDir = System.getProperty("launcher.data")?.let { File(it).absoluteFile }
    private val rule = createAndroidComposeRule<MainActivity>()

    /** Before the activity starts: the server, and the app's data from earlier runs. */
    private val setUp = object : ExternalResource() {
        override fun before() {
            StubServer.start()
            // Native graphics set up on this thread first: a first image decode on a loader
            // thread can otherwise abort the JVM (JniConstants: class not found).
            val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4))
            val bytes = java.io.ByteArrayOutputStream().also {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }.toByteArray()
            android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            dataDir?.takeIf { it.isDirectory }?.copyRecursively(appDataDir(), overwrite = true)
        }
        override fun after() = StubServer.stop()
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(setUp).around(rule)

    private fun appDataDir(): File =
        androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>().dataDir

    private var shots = 0

    private fun settle(seconds: Double = 1.5) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        do {
            rule.waitForIdle()
            Thread.sleep(100)
            // Robolectric's and Compose's clocks move only when told: let playback, timers and
            // LaunchedEffect delays run in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            rule.mainClock.advanceTimeBy(100)
            answerStartedActivities()
        } while (System.currentTimeMillis() < end)
        rule.waitForIdle()
    }

    private fun screenshot(name: String = "screen-${++shots}") {
        rule.waitForIdle()
        val view = rule.activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        val out = File("target/screenshots/$name.png")
        out.parentFile?.mkdirs()
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[screenshot] ${out.absolutePath}")
    }

    /** The texts on screen, top to bottom as composed; fields as [label: value], icons as (description). */
    private fun printScreen() {
        val lines = mutableListOf<String>()
        var switches = 0
        fun walk(node: SemanticsNode) {
            val c = node.config
            val texts = c.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()
            val edit = c.getOrNull(SemanticsProperties.EditableText)?.text
            val desc = c.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
            c.getOrNull(SemanticsProperties.ToggleableState)?.let { lines += "<switch ${++switches}: $it>" }
            when {
                edit != null -> lines += "[${texts.joinToString(" ")}: $edit]"
                texts.isNotEmpty() -> lines += texts.joinToString(" ")
            }
            desc.forEach { lines += "($it)" }
            node.children.forEach { walk(it) }
        }
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { switches = 0; walk(it) }
        println("----- screen -----")
        lines.filter { it.isNotBlank() }.forEach { println(it) }
        println("------------------")
    }

    private fun named(text: String): SemanticsMatcher =
        hasText(text) or hasContentDescription(text) or
            hasText(text, substring = true, ignoreCase = true) or hasContentDescription(text, substring = true, ignoreCase = true)

    /** The nodes that match, in the topmost window (an open dialog or sheet) if any are there, else in every window. */
    private fun onTop(matcher: SemanticsMatcher): SemanticsNodeInteractionCollection {
        val roots = rule.onAllNodes(isRoot()).fetchSemanticsNodes()
        if (roots.size > 1) {
            // Windows register in the order they open: the last one is on top.
            val top = roots.last().layoutInfo
            val inTop = rule.onAllNodes(matcher and SemanticsMatcher("in the topmost window") { node ->
                generateSequence(node.layoutInfo) { it.parentInfo }.last() === top
            })
            if (inTop.fetchSemanticsNodes().isNotEmpty()) return inTop
        }
        return rule.onAllNodes(matcher)
    }

    /** The node with that text or description, or a whole line as the screen prints it, exactly if there is one, else in part. */
    private fun find(text: String): SemanticsNodeInteraction {
        val line = SemanticsMatcher("printed as '$text'") { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text } == text
        }
        val exact = onTop(hasText(text) or hasContentDescription(text) or line)
        return if (exact.fetchSemanticsNodes().isNotEmpty()) exact.onFirst() else onTop(named(text)).onFirst()
    }

    /** A picture as the device's gallery holds it, for the photo picker to hand out. */
    private fun picture(): File {
        val file = File("target/device/picture.png").absoluteFile
        if (!file.exists()) {
            file.parentFile?.mkdirs()
            val bmp = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)
            bmp.eraseColor(android.graphics.Color.rgb(46, 125, 50))
            file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return file
    }

    @Suppress("DEPRECATION")
    private fun describe(intent: Intent): String {
        val inner = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        if (intent.action == Intent.ACTION_CHOOSER && inner != null) return "chooser for ${describe(inner)}"
        val extras = intent.extras?.let { b -> b.keySet().filter { b.get(it) is CharSequence }.map { "$it=${b.get(it)}" } }
        return listOfNotNull(intent.action ?: intent.component?.className, intent.data?.let { "data=$it" }).plus(extras.orEmpty())
            .joinToString(" ")
    }

    /**
     * The device's part in what the app starts: each activity is printed; the photo picker hands back a picture
     * and Google's sign-in the stand-in account (ShadowGoogleSignInClient); other apps don't answer.
     */
    private fun answerStartedActivities() {
        val activity = shadowOf(rule.activity)
        while (true) {
            val intent = activity.nextStartedActivity ?: break
            println("[device] started activity: ${describe(intent)}")
            val answer = if (intent.action == Intent.ACTION_GET_CONTENT) Intent().setData(Uri.fromFile(picture()))
            else ShadowGoogleSignInClient.answerSignIn(intent) ?: continue
            activity.receiveResult(intent, Activity.RESULT_OK, answer)
        }
    }

    private fun click(node: SemanticsNodeInteraction) {
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    private fun run(line: String): Boolean {
        val cmd = line.trim().substringBefore(' ')
        val arg = line.trim().substringAfter(' ', "")
        try {
            when (cmd) {
                "" -> return true
                "tap" -> click(find(arg))
                "type", "submit" -> {
                    val label = arg.substringBefore(':').trim()
                    // A placeholder label goes once the field has text: then the first field.
                    val labelled = onTop(hasSetTextAction() and named(label))
                    val field = if (labelled.fetchSemanticsNodes().isNotEmpty()) labelled.onFirst()
                    else onTop(hasSetTextAction()).onFirst()
                    if (cmd == "type") field.performTextReplacement(arg.substringAfter(':', "").trim())
                    else field.performImeAction()
                }
                "toggle" -> click(onTop(isToggleable())[arg.trim().toInt() - 1])
                "swipe" -> {
                    // A finger over the middle of the node named, or of the screen's content (the activity's window).
                    val target = arg.substringAfter(' ', "").trim()
                    val node = if (target.isEmpty()) rule.onAllNodes(isRoot()).onFirst() else find(target)
                    val (from, to) = when (arg.substringBefore(' ')) {
                        "up" -> Offset(0.5f, 0.8f) to Offset(0.5f, 0.2f)
                        "down" -> Offset(0.5f, 0.2f) to Offset(0.5f, 0.8f)
                        "left" -> Offset(0.8f, 0.5f) to Offset(0.2f, 0.5f)
                        "right" -> Offset(0.2f, 0.5f) to Offset(0.8f, 0.5f)
                        else -> error("swipe up|down|left|right [TEXT]")
                    }
                    node.performTouchInput { swipe(percentOffset(from.x, from.y), percentOffset(to.x, to.y), 300) }
                }
                "back" -> rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
                "wait" -> settle(arg.toDoubleOrNull() ?: 3.0)
                "screenshot" -> screenshot(arg.ifBlank { "screen-${++shots}" })
                "quit" -> return false
                else -> println("[launcher] unknown command: $line")
            }
        } catch (e: Throwable) {
            println("[launcher] '$line' failed: ${e.message?.lineSequence()?.firstOrNull()} ${e.cause ?: ""}")
        }
        if (cmd != "screenshot") {
            settle()
            printScreen()
            screenshot()
        }
        return true
    }

    @Test
    fun launch() {
        settle(3.0)
        printScreen()
        screenshot("start")
        val commands = System.getProperty("launcher.commands")?.split(";")?.asSequence()
            ?: generateSequence { readlnOrNull() }
        println("[launcher] ready: tap TEXT | type LABEL: TEXT | submit LABEL | toggle N | swipe up|down|left|right [TEXT] | back | wait [SECONDS] | screenshot [NAME] | quit")
        for (line in commands) if (!run(line)) break
        dataDir?.let { out ->
            out.mkdirs()
            appDataDir().copyRecursively(out, overwrite = true)
        }
    }
}
