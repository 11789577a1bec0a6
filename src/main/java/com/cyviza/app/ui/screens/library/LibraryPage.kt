package com.cyviza.app.ui.screens.library

/**
 * Page states for the Library screen.
 */
enum class LibraryPage {
    /**
     * A when over this enum must handle all three pages.
     */
    MAIN,
    HISTORY,
    PLAYLIST_DETAIL
}
