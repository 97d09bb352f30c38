/*
 * Draws the comments sheet footer from the footerState of the given CommentaryState. The state is
 * read afresh each time this item runs.
 */
package app.commentary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress

/**
 * Footer item of the comments sheet.
 */
internal class CommentsSheetItem(private val state: CommentaryState) :
    Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Returns early only when flag value 16 is set, value 1 is clear and the composer is
        // skipping; otherwise the footer is drawn.
        if ((changed and 0x11) == 16 && composer.skipping) { composer.skipToGroupEnd(); return }
        if (isTraceInProgress()) androidx.compose.runtime.traceEventStart(
            -2060879297, changed, -1,
            "com.flipboard.commentary.CommentaryPresenter.CommentsSheetContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CommentaryPresenter.kt:567)"
        )
        renderCommentsFooter(state.footerState, composer, 0)
        if (isTraceInProgress()) {
            androidx.compose.runtime.traceEventEnd()
        }
    }
}
