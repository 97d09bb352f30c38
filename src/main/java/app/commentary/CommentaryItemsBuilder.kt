/*
 * Draws one lazy-list row for the Commentary at the given index through renderCommentaryRow. It
 * uses the change flags to decide whether the whole row can be skipped. Otherwise it passes the
 * row a link handler stored in the composition and bound to the presenter.
 */
package app.commentary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import com.flipboard.data.models.Commentary
import com.flipboard.data.models.ValidSectionLink

/**
 * Renders a row of the flips list.
 */
class CommentaryItemsBuilder(
    private val list: List<Commentary>,
    private val presenter: CommentaryPresenter,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // The scope slot is compared only when the caller left it unmarked, setting 4 for changed
        // and 2 for unchanged. The index slot uses 32 and 16 the same way.
        if ((changed and 6) == 0) {
            dirty = changed or (if (composer.changed(item)) 4 else 2)
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) androidx.compose.runtime.traceEventStart(
            -632812321, dirty, -1,
            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
        )
        val commentary = list[index]
        composer.startReplaceGroup(-1027212465)
        composer.startReplaceGroup(-2111342945)
        val invalid = composer.changedInstance(presenter)
        var onFlipLinkClicked = composer.rememberedValue()
        // A new handler is made on first composition or for a different presenter instance;
        // otherwise the stored one is reused.
        if (invalid || onFlipLinkClicked === Composer.Empty) {
            onFlipLinkClicked = FlipsLinkHandler(presenter)
            composer.updateRememberedValue(onFlipLinkClicked)
        }
        composer.endReplaceGroup()
        renderCommentaryRow(commentary, onFlipLinkClicked as (ValidSectionLink) -> Unit, composer, 0)
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            androidx.compose.runtime.traceEventEnd()
        }
    }
}
