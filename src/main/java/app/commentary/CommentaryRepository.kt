package app.commentary

import com.flipboard.data.models.Commentary
import com.flipboard.data.models.Mention
import com.flipboard.networking.flap.data.FlapResult

/**
 * Server side of the comment sheet: threads and replies, posting, deleting, reporting and blocking.
 */
class CommentaryRepository {

    suspend fun fetchComments(threadId: String): Pair<List<CommentThread>, LoadEvent> =
        throw NotImplementedError("J2")

    suspend fun fetchReplies(
        threadId: String,
        cursor: String?,
        rootId: String,
    ): Pair<List<CommentThread>, LoadEvent> = throw NotImplementedError("J2")

    suspend fun postComment(
        text: String,
        mentions: List<Mention>,
        activityId: String,
        replyToId: String?,
        commentItem: CommentItem,
        shouldForceUpload: Boolean,
    ): Pair<Commentary?, CommentSubmitResult> = throw NotImplementedError("J4")

    suspend fun deleteComment(activityId: String, commentId: String): FlapResult =
        throw NotImplementedError("J5")

    suspend fun blockUser(userId: String, threadId: String): FlapResult =
        throw NotImplementedError("J5")

    suspend fun reportComment(commentItem: CommentItem, comment: Commentary): FlapResult =
        throw NotImplementedError("J5")
}
