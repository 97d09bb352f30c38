/*
 * Reports sign-in by reading FlipboardManager's current flag on every call.
 */
package util

import flipboard.service.FlipboardManager

/** The signed-in state of the app's account. */
object Flap {
    fun isLoggedIn(): Boolean = FlipboardManager.instance.isLoggedIn
}
