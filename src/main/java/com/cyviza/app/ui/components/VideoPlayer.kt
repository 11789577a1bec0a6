/*
 * Shows a Media3 player inside Compose, with a top bar (back to the mini-player, settings), a
 * fullscreen toggle in the bottom-right corner, loading and buffering overlays, and a bottom sheet
 * for picking quality and speed. The isFullscreen state sets the container size. The click and
 * swipe handlers set the orientation, and a DisposableEffect plus Handler-posted runnables show or
 * hide the system bars. A touch listener on the PlayerView tracks each downward swipe in
 * SwipeDownTrack, which either leaves fullscreen or calls onDragDownToMinimize. The controller's
 * visibility is mirrored into controlsVisible and hidden by a 3000 ms coroutine timer, which
 * opening the settings sheet cancels.
 */
package com.cyviza.app.ui.components

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material.icons.filled.Hd
import androidx.compose.material.icons.filled.SlowMotionVideo
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.cyviza.app.R
import com.cyviza.app.ui.theme.darkBackground
import com.cyviza.app.ui.theme.darkSurface
import com.cyviza.app.ui.theme.dividerColor
import com.cyviza.app.ui.theme.primaryGold
import com.cyviza.app.ui.theme.textPrimary
import com.cyviza.app.ui.theme.textSecondary
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Plain mutable holder rather than Compose state, so writes from the touch listener never trigger
 * recomposition. It lives across recompositions through remember and holds one gesture at a time.
 */
private class SwipeDownTrack {
    /**
     * Set once a swipe passes the threshold, so a single gesture fires at most one exit or
     * minimize. It is reset on ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
     */
    var fired = false
    var downRawY = 0f
}

/**
 * The caller owns exoPlayer: this composable only attaches and detaches a listener and sets its
 * speed, and never releases it. currentQuality is used only for the label and the highlight;
 * choosing a quality is left to onQualitySelected.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VideoPlayer(
    exoPlayer: ExoPlayer,
    modifier: Modifier = Modifier,
    currentQuality: String = "Auto",
    availableQualities: List<String> = emptyList(),
    onQualitySelected: (String) -> Unit = {},
    onPlayerReady: (ExoPlayer) -> Unit = {},
    /** Switch to the floating mini-player. */
    onBackToMini: () -> Unit = {},
    /** Dimmed loading layer with a spinner above the player surface. */
    streamLoadingOverlay: Boolean = false,
    /** Called when the video is swiped down by 96dp while not in fullscreen. */
    onDragDownToMinimize: () -> Unit = {},
) {
    val context = LocalContext.current
    // Null when the context is not an Activity; the bar runnables and orientation writes then do
    // nothing.
    val activity = context as? Activity

    // Starts true and then follows the PlayerView controller's visibility listener, so the top bar
    // and the fullscreen button fade together with the built-in controls.
    var controlsVisible by remember { mutableStateOf(true) }
    // 16:9 until the player reports a non-zero video size. Outside fullscreen it is clamped to
    // 1..2.4 for the box: a 9:16 portrait clip (0.5625) gets a square box, and 2.76 becomes 2.4.
    var videoAspectRatio by remember { mutableFloatStateOf(16f / 9f) }
    /** Landscape fullscreen: system bars hidden, video fitted by the player's resize mode. */
    var isFullscreen by remember { mutableStateOf(false) }
    var showSettingsSheet by remember { mutableStateOf(false) }
    // One of "main", "quality" or "speed". It returns to "main" whenever the sheet is opened,
    // dismissed or a choice is made.
    var settingsSheetPage by remember { mutableStateOf("main") }
    // Written only by the speed page, at the same moment it calls setPlaybackSpeed; used for the
    // label and the highlight.
    var currentSpeed by remember { mutableFloatStateOf(1f) }

    // True only in STATE_BUFFERING with a current media item, so an empty player never shows the
    // spinner.
    var isBufferingPlayback by remember { mutableStateOf(false) }
    // The touch listener reads these State holders when an event arrives, so it sees the current
    // fullscreen flag and callback rather than the values present when the listener was set.
    val currentIsFullscreen by rememberUpdatedState(isFullscreen)
    val currentOnDragDownToMinimize by rememberUpdatedState(onDragDownToMinimize)

    // Filled by the AndroidView factory and update; scheduleAutoHideController needs it to call
    // hideController.
    val playerView = remember { mutableStateOf<PlayerView?>(null) }
    // Lets the remembered runnables and click handlers reach the current Activity without being
    // recreated.
    val activityRef = rememberUpdatedState(activity)
    // Main-looper handler used only for the delayed bar hide. Every post is preceded by
    // removeCallbacks, so at most one hide is pending.
    val barHandler = remember { Handler(Looper.getMainLooper()) }
    // Hides status and navigation bars and lets a swipe bring them back briefly, instead of
    // keeping them pinned once shown.
    val hideBarsRunnable = remember {
        Runnable {
            val act = activityRef.value ?: return@Runnable
            WindowCompat.getInsetsController(act.window, act.window.decorView).apply {
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
            }
        }
    }
    // Counterpart that brings both bar types back; it also runs on dispose so bars never stay
    // hidden.
    val showBarsRunnable = remember {
        Runnable {
            val act = activityRef.value ?: return@Runnable
            WindowCompat.getInsetsController(act.window, act.window.decorView)
                .show(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        }
    }

    // Runs on every activity or fullscreen change, and dispose runs before each rerun. Bars are
    // therefore always shown first, then hidden 2000 ms later only in fullscreen. Leaving
    // composition never leaves them hidden, nor the activity locked in landscape.
    DisposableEffect(activity, isFullscreen) {
        // Captured so that onDispose acts on the fullscreen value of this run, not the new one.
        // Going true→false, the old run's dispose resets orientation to UNSPECIFIED; going
        // false→true, it only shows the bars.
        val wasFullscreen = isFullscreen
        // Also drops a hide posted by the toggle or the touch handler, before this run decides
        // whether to post its own.
        barHandler.removeCallbacks(hideBarsRunnable)
        if (activity != null) {
            showBarsRunnable.run()
            if (isFullscreen) {
                barHandler.postDelayed(hideBarsRunnable, 2000)
            }
        }
        onDispose {
            barHandler.removeCallbacks(hideBarsRunnable)
            showBarsRunnable.run()
            if (wasFullscreen) activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    // One tracker per composable instance, shared by every touch event on the PlayerView.
    val swipeDownTrack = remember { SwipeDownTrack() }

    val composeScope = rememberCoroutineScope()
    // Handle of the pending 3000 ms hide. It is kept in state so the cancel helper, the settings
    // effect and dispose all reach the same job.
    var autoHideControllerJob by remember { mutableStateOf<Job?>(null) }

    // Cancels and forgets the pending hide; safe to call when none is pending.
    fun cancelAutoHideController() {
        autoHideControllerJob?.cancel()
        autoHideControllerJob = null
    }

    // Restarts the timer. The controller listener is captured once in the factory, but it goes
    // through remembered state, so it always sees the current playerView and job. If no PlayerView
    // exists yet, nothing is scheduled.
    val scheduleAutoHideController = {
        cancelAutoHideController()
        val pv = playerView.value
        if (pv != null) {
            // Runs in the composition's scope, so leaving composition cancels it as well.
            autoHideControllerJob = composeScope.launch {
                delay(3000)
                pv.hideController()
                // Clears the handle once the hide has run, so a later cancel has nothing stale to
                // cancel.
                autoHideControllerJob = null
            }
        }
    }

    // Runs once for each distinct player instance, and again if the caller passes a different
    // ExoPlayer.
    LaunchedEffect(exoPlayer) {
        onPlayerReady(exoPlayer)
    }

    // Keeps the controls up while the sheet is open. Closing the sheet does not restart the timer
    // here.
    LaunchedEffect(showSettingsSheet) {
        if (showSettingsSheet) {
            cancelAutoHideController()
        }
    }

    // Keeps the aspect ratio and the buffering flag in sync with the player. The listener is
    // removed when the player changes or the composable leaves composition.
    DisposableEffect(exoPlayer) {
        val listener = object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                // A zero dimension (no video track yet) is skipped, which avoids a division by
                // zero and keeps the last known ratio. For example, 1920×1080 gives 1.777….
                if (videoSize.width > 0 && videoSize.height > 0) {
                    videoAspectRatio = videoSize.width.toFloat() / videoSize.height
                }
            }

            override fun onPlaybackStateChanged(state: Int) {
                isBufferingPlayback =
                    state == Player.STATE_BUFFERING && exoPlayer.currentMediaItem != null
            }

            // The new item's size may already be known, so it is read straight from the player. If
            // it is still 0×0, the previous ratio stays until onVideoSizeChanged reports one.
            override fun onMediaItemTransition(
                mediaItem: MediaItem?,
                @Player.MediaItemTransitionReason reason: Int,
            ) {
                val s = exoPlayer.videoSize
                if (s.width > 0 && s.height > 0) {
                    videoAspectRatio = s.width.toFloat() / s.height
                }
                isBufferingPlayback =
                    exoPlayer.playbackState == Player.STATE_BUFFERING &&
                        exoPlayer.currentMediaItem != null
            }
        }
        exoPlayer.addListener(listener)
        // Events that happened before addListener are not replayed, so the current size and state
        // are read once right away.
        val s = exoPlayer.videoSize
        if (s.width > 0 && s.height > 0) {
            videoAspectRatio = s.width.toFloat() / s.height
        }
        isBufferingPlayback =
            exoPlayer.playbackState == Player.STATE_BUFFERING &&
                exoPlayer.currentMediaItem != null
        onDispose {
            // Stops a pending hide that would otherwise act on a PlayerView bound to the old
            // player.
            autoHideControllerJob?.cancel()
            autoHideControllerJob = null
            exoPlayer.removeListener(listener)
        }
    }

    // Fullscreen fills the available space. Otherwise the height follows the clamped ratio, so a
    // 4:3 video (1.333) gets a 4:3 box.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .then(
                if (isFullscreen) Modifier.fillMaxSize()
                else Modifier.aspectRatio(videoAspectRatio.coerceIn(1f, 2.4f))
            )
            .background(darkBackground),
        contentAlignment = Alignment.TopStart
    ) {
        // The factory inflates the layout once. The update block runs again on recomposition and
        // rebinds the player, settings and touch listener.
        AndroidView(
            factory = { ctx ->
                (LayoutInflater.from(ctx).inflate(R.layout.cyviza_player_view, null, false) as PlayerView)
                    .apply {
                        player = exoPlayer
                        useController = true
                        // Zero disables PlayerView's own timeout; hiding comes from the 3000 ms
                        // coroutine started by the visibility listener instead.
                        controllerShowTimeoutMs = 0
                        // Taps do not hide the controller by themselves, so the touch listener
                        // below can return false without the controller toggling on every tap.
                        controllerHideOnTouch = false
                        // The built-in spinner is off because the Compose overlays below show
                        // loading and buffering.
                        setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
                        setControllerAnimationEnabled(true)
                        setEnableComposeSurfaceSyncWorkaround(true)
                        // FIT keeps the whole frame visible inside the box, with letterboxing
                        // where the ratios differ.
                        resizeMode =
                            AspectRatioFrameLayout.RESIZE_MODE_FIT
                        setShowNextButton(false)
                        setShowPreviousButton(false)
                        setShowFastForwardButton(true)
                        setShowRewindButton(true)
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        )
                        // Every time the controller appears the 3000 ms timer restarts, and hiding
                        // cancels it, so only one timer runs per visible period.
                        setControllerVisibilityListener(
                            PlayerView.ControllerVisibilityListener { visibility ->
                                controlsVisible = visibility == View.VISIBLE
                                if (visibility == View.VISIBLE) {
                                    scheduleAutoHideController()
                                } else {
                                    cancelAutoHideController()
                                }
                            },
                        )
                    }
                    .also { pv -> playerView.value = pv }
            },
            modifier = Modifier.fillMaxSize(),
            update = { pv ->
                pv.player = exoPlayer
                playerView.value = pv
                pv.controllerShowTimeoutMs = 0
                pv.controllerHideOnTouch = false
                pv.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)

                pv.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT

                val dragMinimizePx = 96f * pv.resources.displayMetrics.density
                // A downward swipe past the threshold leaves fullscreen, or minimizes outside fullscreen.
                pv.setOnTouchListener { _, ev ->
                    when (ev.actionMasked) {
                        // In fullscreen, a touch shows the bars again and restarts the 2000 ms
                        // hide. Each touch also starts a new gesture from its raw screen Y.
                        MotionEvent.ACTION_DOWN -> {
                            if (currentIsFullscreen) {
                                barHandler.removeCallbacks(hideBarsRunnable)
                                showBarsRunnable.run()
                                barHandler.postDelayed(hideBarsRunnable, 2000)
                            }
                            swipeDownTrack.fired = false
                            swipeDownTrack.downRawY = ev.rawY
                        }
                        MotionEvent.ACTION_MOVE -> {
                            if (!swipeDownTrack.fired) {
                                // Raw screen coordinates keep the distance tied to the screen even
                                // if the view is resized mid-gesture. Only downward movement is
                                // positive.
                                val deltaY = ev.rawY - swipeDownTrack.downRawY
                                // Threshold is 96 dp in pixels: at density 3.0 it is 288 px, so a
                                // 300 px drag fires and a 280 px drag does not.
                                if (deltaY > dragMinimizePx) {
                                    swipeDownTrack.fired = true
                                    // Does the same as the exit path of the fullscreen toggle. The
                                    // isFullscreen change also re-runs the bar effect, which shows
                                    // the bars and does not post a hide.
                                    if (currentIsFullscreen) {
                                        isFullscreen = false
                                        activityRef.value?.requestedOrientation =
                                            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                                        pv.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                                        barHandler.removeCallbacks(hideBarsRunnable)
                                        showBarsRunnable.run()
                                    } else {
                                        currentOnDragDownToMinimize()
                                    }
                                    // Consumes only the move that fired, so PlayerView does not
                                    // also treat it as its own gesture.
                                    return@setOnTouchListener true
                                }
                            }
                        }
                        // Ends the gesture, so the next ACTION_DOWN can fire again.
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            swipeDownTrack.fired = false
                        }
                    }
                    // Every other event goes on to PlayerView, so scrubbing and its controller
                    // gestures still work.
                    false
                }
            },
        )

        // Drawn above the controls (zIndex 4 and 5), so the top bar and the fullscreen button
        // cannot be tapped while the stream loads.
        if (streamLoadingOverlay) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .zIndex(12f)
                    .background(Color.Black.copy(alpha = 0.35f)),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = primaryGold)
            }
        }

        // Skipped while the stream overlay is shown, so the two spinners never stack. It sits
        // below the controls, so they stay usable while buffering.
        if (isBufferingPlayback && !streamLoadingOverlay) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .zIndex(2f)
                    .background(Color.Black.copy(alpha = 0.18f)),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = primaryGold)
            }
        }

        // Fades in and out with the PlayerView controller through controlsVisible.
        AnimatedVisibility(
            visible = controlsVisible,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .zIndex(4f),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Leaves fullscreen first (orientation unlocked, bars shown) so the mini-player
                // does not open in locked landscape without bars.
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = Color.Black.copy(alpha = 0.6f),
                    modifier = Modifier.clickable {
                        if (isFullscreen) {
                            isFullscreen = false
                            activityRef.value?.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            barHandler.removeCallbacks(hideBarsRunnable)
                            showBarsRunnable.run()
                        }
                        onBackToMini()
                    },
                    content = backArrowIcon,
                )
                // Always opens on the main page, whatever page was last shown.
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = Color.Black.copy(alpha = 0.6f),
                    modifier = Modifier.clickable {
                        settingsSheetPage = "main"
                        showSettingsSheet = true
                    },
                    content = settingsIcon,
                )
            }
        }

        AnimatedVisibility(
            visible = controlsVisible,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .zIndex(5f),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = Color.Black.copy(alpha = 0.6f),
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 10.dp)
                    .clickable {
                        // Locks landscape on entry and unlocks on exit. Bars are shown at once,
                        // and on entry hidden after 2000 ms. The effect for the new isFullscreen
                        // value removes and re-posts that hide, so only one stays pending.
                        val willFs = !isFullscreen
                        isFullscreen = willFs
                        activityRef.value?.requestedOrientation =
                            if (willFs) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        barHandler.removeCallbacks(hideBarsRunnable)
                        showBarsRunnable.run()
                        if (willFs) {
                            barHandler.postDelayed(hideBarsRunnable, 2000)
                        }
                    },
            ) {
                Icon(
                    imageVector =
                        if (isFullscreen) Icons.Filled.FullscreenExit else Icons.Filled.Fullscreen,
                    contentDescription = "Fullscreen",
                    modifier = Modifier
                        .padding(horizontal = 6.dp, vertical = 4.dp)
                        .size(22.dp),
                    tint = textPrimary,
                )
            }
        }

        // ModalBottomSheet draws in its own window; its zIndex only matters within this Box.
        if (showSettingsSheet) {
            ModalBottomSheet(
                onDismissRequest = {
                    showSettingsSheet = false
                    settingsSheetPage = "main"
                },
                containerColor = darkSurface,
                dragHandle = {
                    Box(
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Box(
                            modifier = Modifier
                                .size(width = 32.dp, height = 4.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(Color.White.copy(alpha = 0.4f)),
                        )
                    }
                },
                modifier = Modifier.zIndex(6f),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Any other page string renders an empty column.
                    when (settingsSheetPage) {
                        "main" -> {
                            Text(
                                text = "Playback & quality",
                                color = textPrimary,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleMedium,
                            )
                            Spacer(Modifier.height(12.dp))
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { settingsSheetPage = "quality" }
                                    .padding(vertical = 12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start,
                            ) {
                                Icon(
                                    Icons.Filled.Hd,
                                    contentDescription = null,
                                    tint = textSecondary,
                                )
                                Spacer(Modifier.width(12.dp))
                                Text(
                                    text = "Quality · $currentQuality",
                                    color = textPrimary,
                                )
                            }
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { settingsSheetPage = "speed" }
                                    .padding(vertical = 12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Icon(
                                    Icons.Filled.SlowMotionVideo,
                                    contentDescription = null,
                                    tint = textSecondary,
                                )
                                Spacer(Modifier.width(12.dp))
                                // 1f shows "Normal"; other values use Float formatting, for
                                // example 0.75f gives "0.75x".
                                Text(
                                    text =
                                        "Playback speed · " +
                                            if (currentSpeed == 1f) "Normal" else "${currentSpeed}x",
                                    color = textPrimary,
                                )
                            }
                            Spacer(Modifier.height(16.dp))
                        }
                        "quality" -> {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                IconButton(onClick = { settingsSheetPage = "main" }, content = qualityPageBackIcon)
                                Text(
                                    text = "Quality",
                                    color = textPrimary,
                                    style = MaterialTheme.typography.titleSmall,
                                )
                            }
                            HorizontalDivider(
                                modifier = Modifier.padding(vertical = 8.dp),
                                color = dividerColor,
                            )
                            // Used when the caller gives no list. Picking one only calls
                            // onQualitySelected with the label string.
                            val qualities =
                                if (availableQualities.isNotEmpty()) availableQualities
                                else listOf("Auto", "1080p", "720p", "480p", "360p", "240p", "144p")

                            LazyColumn {
                                // Highlight uses exact string equality with currentQuality, so
                                // labels must match character for character.
                                items(qualities) { quality ->
                                    Text(
                                        text = quality,
                                        color =
                                            if (quality == currentQuality) primaryGold
                                            else textPrimary,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clickable {
                                                // The callback runs before the sheet closes, and the
                                                // page is reset so the next opening starts on the
                                                // main page.
                                                onQualitySelected(quality)
                                                showSettingsSheet = false
                                                settingsSheetPage = "main"
                                            }
                                            .padding(vertical = 12.dp),
                                    )
                                }
                            }
                            Spacer(Modifier.height(24.dp))
                        }
                        "speed" -> {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                IconButton(onClick = { settingsSheetPage = "main" }, content = speedPageBackIcon)
                                Text(
                                    text = "Playback speed",
                                    color = textPrimary,
                                    style = MaterialTheme.typography.titleSmall,
                                )
                            }
                            HorizontalDivider(
                                modifier = Modifier.padding(vertical = 8.dp),
                                color = dividerColor,
                            )
                            // Fixed speed choices. 1.0f is the only one shown as "Normal", and the
                            // highlight compares floats exactly with currentSpeed.
                            val speeds = listOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f)
                            LazyColumn {
                                items(speeds) { speed ->
                                    Text(
                                        text =
                                            when (speed) {
                                                1.0f -> "Normal"
                                                else -> "${speed}x"
                                            },
                                        color =
                                            if (speed == currentSpeed) primaryGold
                                            else textPrimary,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clickable {
                                                // The label state and the player are updated
                                                // together, so the main page shows the speed that
                                                // was just applied.
                                                currentSpeed = speed
                                                exoPlayer.setPlaybackSpeed(speed)
                                                showSettingsSheet = false
                                                settingsSheetPage = "main"
                                            }
                                            .padding(vertical = 12.dp),
                                    )
                                }
                            }
                            Spacer(Modifier.height(24.dp))
                        }
                    }
                }
            }
        }
    }
}
