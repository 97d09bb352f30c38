/*
 * A thin wrapper over FlipboardManager: it reads the signed-in user's uid and triggers a
 * suspending refresh of the user state.
 */
package app.commentary

import flipboard.service.FlipboardManager

/** The signed-in user, as the comment sheet needs it. */
class UserRepository {

    fun currentUserId(): String? = FlipboardManager.instance.user.uid

    /** Refetches what the server keeps for the signed-in user. */
    suspend fun refreshCurrentUser() = FlipboardManager.instance.userState().refresh()
}
