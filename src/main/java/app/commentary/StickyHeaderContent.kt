/*
 * Renders the sticky title of a comment's header in a lazy list by passing the state's header to
 * CommentaryHeader.stickyTitle. When a trace is in progress, the render is wrapped in trace start
 * and end events.
 */
package app.commentary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class StickyHeaderContent(
    private val commentState: CommentItem
) : Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) = StickyHeader(scope, composer, changed)

    fun StickyHeader(scope: LazyItemScope, composer: Composer, changed: Int) {
        // The title is skipped only when bit 16 of changed is set, bit 1 is clear and the composer
        // allows skipping. For example, 16 may skip, while 17 always re-renders the title.
        if (changed and 17 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -47864746,
                    changed,
                    -1,
                    "com.flipboard.commentary.CommentaryPresenter.headerSheetContent.<anonymous> (CommentaryPresenter.kt:433)"
                )
            }
            CommentaryHeader.stickyTitle(commentState.header, composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
