/*
 * Immutable editor state that is changed by copying; text reads the plain string of the mention
 * content.
 */
package editor

import richtext.MentionsString

/** What the comment or caption editor holds: the text with its mentions, and whether it is being sent. */
data class CommentInputState(
    val content: MentionsString = MentionsString(),
    val isSubmitting: Boolean = false,
) {
    val text: String get() = content.text
}
