/*
 * Tracks which comments this instance has liked, changing the local set only after the server
 * accepts the change.
 */
package app.commentary

import com.flipboard.networking.CommentaryApi
import flipboard.service.FlipboardManager

/**
 * Likes the user gave to comments, by the comment's social id.
 */
class ActivityRepository {
    private val likedIds = mutableSetOf<String>()
    private val api: CommentaryApi by lazy { FlipboardManager.instance.retrofit().create(CommentaryApi::class.java) }

    fun isLiked(socialId: String): Boolean = socialId in likedIds

    suspend fun setLiked(socialId: String, liked: Boolean) {
        // Thrown errors and refused calls both count as failure and leave the set unchanged, so
        // isLiked only knows ids set through this instance.
        if (runCatching { api.likeComment(socialId, liked).isSuccess() }.getOrDefault(false)) {
            if (liked) likedIds.add(socialId) else likedIds.remove(socialId)
        }
    }
}
