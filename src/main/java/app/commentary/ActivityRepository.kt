package app.commentary

/**
 * Likes the user gave to comments, by the comment's social id.
 */
class ActivityRepository {
    private val likedIds = mutableSetOf<String>()

    fun isLiked(socialId: String): Boolean = socialId in likedIds

    suspend fun setLiked(socialId: String, liked: Boolean): Unit = throw NotImplementedError("J2")
}
