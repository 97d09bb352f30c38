/*
 * Sets ComposeBridgeActivity's lateinit flipboardManager; this must run before the activity reads
 * that field.
 */
package com.flipboard.composeBridge

import flipboard.service.FlipboardManager

/** Sets the dependencies of [ComposeBridgeActivity]. */
object ComposeBridgeInjector {
    @JvmStatic
    fun inject(activity: ComposeBridgeActivity, flipboardManager: FlipboardManager) {
        activity.flipboardManager = flipboardManager
    }
}
