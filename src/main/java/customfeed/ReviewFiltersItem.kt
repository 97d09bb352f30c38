/*
 * Shows the ranking option selector as one lazy list item. It does this by calling
 * presenter.rankingOptionSelector with the option and selection callback it holds. It draws
 * nothing itself, so the selector's appearance and behavior belong to the presenter.
 */
package customfeed

import androidx.compose.foundation.lazy.LazyItemScope

import ranking.RankingOption

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * List item holding the ranking option selector.
 */
class ReviewFiltersItem(
    private val presenter: CustomFeedPresenter,
    private val option: RankingOption,
    private val onOptionSelected: (RankingOption) -> Unit
) : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
        content(p1, p2, p3)
    }

    fun content(item: LazyItemScope, composer: Composer, changed: Int) {
        // For example, changed = 16 with skipping holding reuses the previous item without calling
        // the presenter, while changed = 17 always calls it again.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1016657530, changed, -1, "com.flipboard.customFeed.CustomFeedPresenter.ReviewFiltersScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CustomFeedPresenter.kt:1109)")
            }
            val onSelect = onOptionSelected
            presenter.rankingOptionSelector(option, onSelect, composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
