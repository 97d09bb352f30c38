package app.commentary

import com.flipboard.data.models.Commentary

/** One entry of a comment's overflow menu; [action] gets the comment, or null for the caption. */
data class CommentOption(
    val type: CommentOptionType,
    val action: (Commentary?) -> Unit,
)
