package app.commentary

import com.flipboard.data.models.ValidSectionLink

/**
 * Opens a section link tapped in a flips row.
 */
internal class FlipsLinkHandler(
    private val presenter: CommentaryPresenter,
) : (ValidSectionLink) -> Unit {
    override fun invoke(link: ValidSectionLink) {
        // Every tapped link goes straight to the presenter, with no filtering.
        presenter.onOpenSectionLink(link)
    }
}
