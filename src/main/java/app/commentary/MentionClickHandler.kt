/*
 * Opens the section for a clicked mention through the presenter. It resolves the mention against
 * the commentary's section links, which are read at click time and may be null.
 */
package app.commentary

import com.flipboard.data.models.Commentary
import com.flipboard.data.models.Mention

class MentionClickHandler(
    private val presenter: CommentaryPresenter,
    private val commentary: Commentary
) : Function1<Mention, Unit> {

    override fun invoke(mention: Mention) {
        onMention(mention)
    }

    fun onMention(mention: Mention) {
        CommentaryPresenter.openMentionedSectionOf(presenter, mention, commentary.sectionLinks)
    }
}
