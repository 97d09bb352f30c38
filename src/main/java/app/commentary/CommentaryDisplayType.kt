/*
 * Reordering the entries changes which list a stored ordinal selects.
 */
package app.commentary

/** Which list the sheet shows; its ordinal travels in the sheet's intent. */
enum class CommentaryDisplayType {
    COMMENTS,
    LIKES,
    FLIPS,
}
