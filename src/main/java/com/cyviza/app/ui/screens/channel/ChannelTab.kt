/*
 * Lists the channel page tabs, each with its display label.
 */
package com.cyviza.app.ui.screens.channel

enum class ChannelTab(val label: String) {
    HOME("Home"),
    VIDEOS("Videos"),
    PLAYLISTS("Playlists"),
    ABOUT("About"),
}
