/*
 * Names the three display modes of the player: hidden, maximized and minimized.
 */
package com.cyviza.app.ui.screens.player

enum class PlayerViewState { HIDDEN, MAXIMIZED, MINIMIZED }
