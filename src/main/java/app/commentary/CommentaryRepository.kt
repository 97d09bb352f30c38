/*
 * Wraps CommentaryApi, created lazily from the shared Retrofit on first use, and turns each
 * outcome into a value the sheet can show without handling exceptions. Loads return threads paired
 * with a LoadEvent, posting returns the new comment with a submit result, and the other calls
 * return a FlapResult. Every thrown exception becomes the failure branch of these values.
 */
package app.commentary

import com.flipboard.data.models.Commentary
import com.flipboard.data.models.Mention
import com.flipboard.networking.CommentaryApi
import com.flipboard.networking.flap.data.CommentsResponse
import com.flipboard.networking.flap.data.FlapResult
import flipboard.service.FlipboardManager

/**
 * Server side of the comment sheet: threads and replies, posting, deleting, reporting and blocking.
 */
class CommentaryRepository {
    private val api: CommentaryApi by lazy { FlipboardManager.instance.retrofit().create(CommentaryApi::class.java) }

    suspend fun fetchComments(threadId: String): Pair<List<CommentThread>, LoadEvent> =
        load { api.comments(threadId, null, null) }

    /**
     * Calls the same endpoint as fetchComments, with rootId first and threadId and the cursor in
     * the places fetchComments leaves null.
     */
    suspend fun fetchReplies(
        threadId: String,
        cursor: String?,
        rootId: String,
    ): Pair<List<CommentThread>, LoadEvent> = load { api.comments(rootId, threadId, cursor) }

    suspend fun postComment(
        text: String,
        mentions: List<Mention>,
        activityId: String,
        replyToId: String?,
        commentItem: CommentItem,
        shouldForceUpload: Boolean,
    ): Pair<Commentary?, CommentSubmitResult> = try {
        // Mentions are sent as their remote ids only.
        val response = api.reply(activityId, text, replyToId, mentions.map { it.remoteId }, shouldForceUpload)
        // The branches are checked in order: success gives the new comment, the codes toxic and
        // unverified map to their reasons, and any other code or a thrown error gives OTHER with
        // no comment.
        when {
            response.isSuccess() -> response.comment to CommentSubmitResult.Success
            response.errorCode == "toxic" -> null to CommentSubmitResult.Error(CommentErrorReason.TOXIC_COMMENT_WARNING)
            response.errorCode == "unverified" -> null to CommentSubmitResult.Error(CommentErrorReason.UNVERIFIED_USER)
            else -> null to CommentSubmitResult.Error(CommentErrorReason.OTHER)
        }
    } catch (e: Exception) {
        null to CommentSubmitResult.Error(CommentErrorReason.OTHER)
    }

    suspend fun deleteComment(activityId: String, commentId: String): FlapResult =
        call { api.removeComment(activityId, commentId) }

    suspend fun blockUser(userId: String, threadId: String): FlapResult = call { api.blockUser(userId, threadId) }

    /**
     * Falls back to the item's threadId when the comment has no activity id.
     */
    suspend fun reportComment(commentItem: CommentItem, comment: Commentary): FlapResult =
        call { api.flagComment(comment.activityId ?: commentItem.threadId, comment.id ?: "") }

    private suspend fun load(request: suspend () -> CommentsResponse): Pair<List<CommentThread>, LoadEvent> = try {
        // Each thread's reply index counts only the comments in this page, so a comment with two
        // loaded replies gets a count of 2.
        request().threads.map { CommentThread(it.id, it.comments, it.count, CommentIndex.of(it.comments), it.cursor) } to
            LoadEvent.Idle
    } catch (e: Exception) {
        // On failure the list is empty and the event holds the message, so callers always get both
        // halves.
        emptyList<CommentThread>() to LoadEvent.Error(FlapResult(false, e.message))
    }

    /** A failed request is a failed result whose message is the failure's. */
    private suspend fun call(request: suspend () -> FlapResult): FlapResult = try {
        request()
    } catch (e: Exception) {
        FlapResult(false, e.message)
    }
}
