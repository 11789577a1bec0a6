/*
 * Defines navigation routes as singleton objects; destinations with arguments pair a route pattern
 * holding placeholders with a createRoute helper that URL-encodes values into a concrete route.
 */
package com.cyviza.app.ui.navigation

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

sealed class Screen(val route: String) {

    // Bottom-bar tabs
    object Home      : Screen("home")
    object Library   : Screen("library")
    object Downloads : Screen("downloads")
    object Profile   : Screen("profile")

    // Other destinations
    object Search   : Screen("search")
    /**
     * Encoding turns each "/" into %2F, so a whole video URL fits the single {videoUrl} path
     * segment.
     */
    object Player   : Screen("player/{videoUrl}") {
        @Throws(UnsupportedEncodingException::class)
        fun createRoute(videoUrl: String) =
            "player/${URLEncoder.encode(videoUrl, "UTF-8")}"
    }
    object Channel : Screen("channel/{channelUrl}") {
        fun createRoute(channelUrl: String) =
            "channel/${URLEncoder.encode(channelUrl, "UTF-8")}"
    }
    /**
     * The title travels as a query parameter; both values are form-encoded, so a space becomes
     * "+".
     */
    object PlaylistDetail : Screen("playlist/{playlistUrl}?title={title}") {
        fun createRoute(playlistUrl: String, title: String) =
            "playlist/${URLEncoder.encode(playlistUrl, "UTF-8")}" +
            "?title=${URLEncoder.encode(title, "UTF-8")}"
    }
}
