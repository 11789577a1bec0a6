/*
 * Snapshot of a pomodoro timer: phase, countdown seconds, finished sessions and configured
 * durations, with derived progress, clock text and running flag.
 */
package com.cyviza.app.domain.model

data class PomodoroState(
    val phase: PomodoroPhase = PomodoroPhase.IDLE,
    val totalSeconds: Int = 25 * 60,
    val remainingSeconds: Int = 25 * 60,
    val sessionsCompleted: Int = 0,
    val sessionsBeforeLongBreak: Int = 4,
    val focusDurationMinutes: Int = 25,
    val breakDurationMinutes: Int = 5,
    val longBreakDurationMinutes: Int = 15
) {
    val progress: Float
        get() = if (totalSeconds > 0) 1f - (remainingSeconds.toFloat() / totalSeconds.toFloat()) else 0f

    val formattedTime: String
        get() {
            // For example, 125 seconds shows as "02:05".
            val minutes = remainingSeconds / 60
            val seconds = remainingSeconds % 60
            return "%02d:%02d".format(minutes, seconds)
        }

    /**
     * IDLE and PAUSED are not running.
     */
    val isRunning: Boolean
        get() = phase == PomodoroPhase.FOCUS || phase == PomodoroPhase.BREAK || phase == PomodoroPhase.LONG_BREAK
}
