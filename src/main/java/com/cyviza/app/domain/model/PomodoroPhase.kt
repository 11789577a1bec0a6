/*
 * Timer phases; PomodoroState treats FOCUS, BREAK and LONG_BREAK as running.
 */
package com.cyviza.app.domain.model

enum class PomodoroPhase {
    IDLE,
    FOCUS,
    BREAK,
    LONG_BREAK,
    PAUSED
}
