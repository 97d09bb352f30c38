/*
 * Draws the flips count item from the size of the current flips list; an empty list shows a count
 * of 0.
 */
package app.commentary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import com.flipboard.data.models.Commentary

/**
 * Item of the flips sheet showing the number of flips.
 */
internal class FlipsSheetItem(private val flips: State<List<Commentary>>) :
    Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Skips only when flag value 16 is set, value 1 is clear and the composer allows skipping.
        if ((changed and 0x11) == 16 && composer.skipping) { composer.skipToGroupEnd(); return }
        if (isTraceInProgress()) androidx.compose.runtime.traceEventStart(
            -124183527, changed, -1,
            "com.flipboard.commentary.CommentaryPresenter.FlipsSheetContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CommentaryPresenter.kt:700)"
        )
        // Reading flips.value during composition makes this item recompose when the State's list
        // changes.
        renderFlipsCount(flips.value.size, composer, 0)
        if (isTraceInProgress()) {
            androidx.compose.runtime.traceEventEnd()
        }
    }
}
