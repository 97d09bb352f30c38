/*
 * Each name also becomes its menu label in CommentActions.
 */
package app.commentary

/** The overflow menu entries of a comment. */
enum class CommentOptionType {
    REMOVE,
    COPY,
    BLOCK,
    MUTE,
    REPORT,
}
