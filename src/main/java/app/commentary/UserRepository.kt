package app.commentary

import flipboard.service.FlipboardManager

/** The signed-in user, as the comment sheet needs it. */
class UserRepository {

    fun currentUserId(): String? = FlipboardManager.instance.user.uid

    suspend fun refreshCurrentUser(): Unit = throw NotImplementedError("J4")
}
