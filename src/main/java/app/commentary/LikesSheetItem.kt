/*
 * Draws the likes count item from the size of the current likes list; an empty list shows a count
 * of 0.
 */
package app.commentary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import com.flipboard.data.models.Commentary

/**
 * Item of the likes sheet showing the number of likes.
 */
internal class LikesSheetItem(private val likes: State<List<Commentary>>) :
    Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Skips only when flag value 16 is set, value 1 is clear and the composer allows skipping.
        if ((changed and 0x11) == 16 && composer.skipping) { composer.skipToGroupEnd(); return }
        if (isTraceInProgress()) androidx.compose.runtime.traceEventStart(
            -336147517, changed, -1,
            "com.flipboard.commentary.CommentaryPresenter.LikesSheetContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CommentaryPresenter.kt:659)"
        )
        // Reading likes.value during composition makes this item recompose when the State's list
        // changes.
        renderLikesCount(likes.value.size, composer, 0)
        if (isTraceInProgress()) {
            androidx.compose.runtime.traceEventEnd()
        }
    }
}
