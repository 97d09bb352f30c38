/*
 * Draws one lazy-list row from the Commentary at the given index, giving every row the same
 * comment text from item. Each call first decides from the change flags whether the row can be
 * skipped. Otherwise it fetches a link handler stored in the composition and bound to the
 * presenter, and hands it with the comment to renderCommentWithLinks.
 */
package app.commentary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import com.flipboard.data.models.Commentary
import com.flipboard.data.models.ValidSectionLink

/**
 * Renders a row of the likes list.
 */
class CommentItemsWithText(
    private val list: List<Commentary>,
    private val item: CommentItem,
    private val presenter: CommentaryPresenter,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = changed or (if (composer.changed(scope)) 4 else 2)
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skipping needs the masked flags to equal 146, meaning values 2, 16 and 128 set and 1
        // clear. This method never sets 128: with changed 0 and nothing new, dirty becomes 18 and
        // the row still renders.
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) androidx.compose.runtime.traceEventStart(
            -632812321, dirty, -1,
            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
        )
        // An index outside list throws here.
        val comment = list[index]
        composer.startReplaceGroup(1461944338)
        val commentText = item.commentText
        composer.startReplaceGroup(-1753950699)
        val invalid = composer.changedInstance(presenter)
        var onLinkClicked = composer.rememberedValue()
        // The handler is rebuilt only on first composition or when a different presenter instance
        // arrives; later calls reuse the stored one.
        if (invalid || onLinkClicked === Composer.Empty) {
            onLinkClicked = CommentLinkHandler(presenter)
            composer.updateRememberedValue(onLinkClicked)
        }
        composer.endReplaceGroup()
        renderCommentWithLinks(comment, commentText, onLinkClicked as (ValidSectionLink) -> Unit, composer, 0)
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            androidx.compose.runtime.traceEventEnd()
        }
    }
}
