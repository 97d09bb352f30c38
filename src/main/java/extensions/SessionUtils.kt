/*
 * Reports whether no user is signed in, reading the shared manager instance.
 */
package extensions

import flipboard.service.FlipboardManager

object SessionUtils {
    fun isLoggedOut(): Boolean = !FlipboardManager.instance.isLoggedIn
}
