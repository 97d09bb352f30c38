/*
 * Opens the commentary's first section link through the presenter when clicked. It does nothing
 * when the commentary has no section links or the selector returns no link.
 */
package app.commentary

import com.flipboard.data.models.Commentary
import sectionlinks.SectionLinkSelector

class OpenSectionLinkAction(
    private val commentary: Commentary,
    private val presenter: CommentaryPresenter
) : Function0<Unit> {

    override fun invoke() = openSectionLink()

    fun openSectionLink() {
        commentary.sectionLinks?.let { links ->
            SectionLinkSelector.firstLink(links)?.let { link ->
                CommentaryPresenter.openSectionLinkOf(presenter, link)
            }
        }
    }
}
