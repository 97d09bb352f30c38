/*
 * Renders the header summary row of a lazy list. It builds a remembered mention handler that
 * captures the presenter and the comment state, then passes the state's header, the like flag and
 * that handler to CommentaryHeader.summary.
 */
package app.commentary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.flipboard.data.models.Mention

class HeaderSheetItemContent(
    private val commentState: CommentItem,
    private val showLike: Boolean,
    private val presenter: CommentaryPresenter
) : Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) = Content(scope, composer, changed)

    fun Content(scope: LazyItemScope, composer: Composer, changed: Int) {
        // The row is skipped only when bit 16 of changed is set, bit 1 is clear and the composer
        // allows skipping. For example, 16 may skip, while 17 always renders.
        if (changed and 17 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -2138319902,
                    changed,
                    -1,
                    "com.flipboard.commentary.CommentaryPresenter.headerSheetContent.<anonymous> (CommentaryPresenter.kt:423)"
                )
            }
            composer.startReplaceableGroup(596743091)
            // Rebuilt when the presenter or state instance changes, because the lambda captures
            // both.
            val mentionAction = composer.changedInstance(presenter) or composer.changedInstance(commentState)
            var mentionHandler = composer.rememberedValue()
            if (mentionAction || mentionHandler == Composer.Companion.Empty) {
                mentionHandler = { mention: Mention ->
                    CommentaryPresenter.openMentionedSectionOf(presenter, mention, commentState.header.sectionLinks)
                }
                composer.updateRememberedValue(mentionHandler)
            }
            val mentionCallback = mentionHandler as Function1<Mention, Unit>
            composer.endReplaceableGroup()
            CommentaryHeader.summary(commentState.header, showLike, mentionCallback, composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Unchanged input with skipping allowed keeps the previous summary output.
            composer.skipToGroupEnd()
        }
    }
}
