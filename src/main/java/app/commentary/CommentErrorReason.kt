/*
 * CommentaryRepository maps the error codes toxic and unverified here; every other failure becomes
 * OTHER.
 */
package app.commentary

/** Why the server refused a comment. */
enum class CommentErrorReason {
    TOXIC_COMMENT_WARNING,
    UNVERIFIED_USER,
    OTHER,
}
