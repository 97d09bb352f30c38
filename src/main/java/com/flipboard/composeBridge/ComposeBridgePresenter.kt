/*
 * ComposeBridgeActivity's onCreate checks isFullScreen, then registers lifecycleObserver, then
 * composes ContentView, in that order, once per creation.
 */
package com.flipboard.composeBridge

import androidx.compose.runtime.Composable
import androidx.lifecycle.DefaultLifecycleObserver

/** A Compose screen hosted by [ComposeBridgeActivity]. */
interface ComposeBridgePresenter {
    @Composable
    fun ContentView()

    /** Whether the screen draws edge to edge. */
    fun isFullScreen(): Boolean = false

    /** Added to the hosting activity's lifecycle. */
    fun lifecycleObserver(): DefaultLifecycleObserver
}
