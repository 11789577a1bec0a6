/*
 * Passes scroll-to-top requests from requestScrollToTop to whatever collects scrollToTopEvents.
 */
package com.cyviza.app.ui.screens.home

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

@HiltViewModel
class SharedHomeViewModel @Inject constructor() : ViewModel() {
    /**
     * An event sent while nothing is collecting is dropped. If a collector is slow, one event can
     * wait in the buffer, and tryEmit returns false for any more.
     */
    private val _scrollToTopEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val scrollToTopEvents: SharedFlow<Unit> = _scrollToTopEvents

    fun requestScrollToTop() {
        _scrollToTopEvents.tryEmit(Unit)
    }
}
