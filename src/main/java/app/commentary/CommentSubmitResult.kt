/*
 * Idle means no post is pending, and Error carries the reason the server refused.
 */
package app.commentary

/** Outcome of posting a comment. */
sealed class CommentSubmitResult {
    data object Idle : CommentSubmitResult()

    data object Success : CommentSubmitResult()

    data class Error(val reason: CommentErrorReason) : CommentSubmitResult()
}
