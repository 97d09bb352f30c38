package app.commentary

import com.flipboard.data.models.Mention
import com.flipboard.data.models.ValidSectionLink

/**
 * Text shown above the comments: the item's caption or a flip's attribution, with its author and
 * the section links its mentions open.
 */
data class CommentModel(
    val text: String?,
    val authorName: String?,
    val authorMention: Mention?,
    val sectionLinks: List<ValidSectionLink>?,
)
