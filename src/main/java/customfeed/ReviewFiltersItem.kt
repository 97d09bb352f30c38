package customfeed

import B.c_2

import ranking.RankingOption

import T.n_2

/**
 * List item holding the ranking option selector.
 */
class ReviewFiltersItem(
    private val presenter: CustomFeedPresenter,
    private val option: RankingOption,
    private val onOptionSelected: (RankingOption) -> Unit
) : (c_2, n_2, Int) -> Unit {

    override fun invoke(p1: c_2, p2: n_2, p3: Int) {
        content(p1, p2, p3)
    }

    /**
     * Passes the whole selector to presenter.rankingOptionSelector with the same composer. This
     * item adds no layout of its own.
     */
    fun content(item: c_2, composer: n_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.i()) {
            composer.K()
        } else {
            if (T.q_2.J()) {
                T.q_2.S(1016657530, changed, -1, "com.flipboard.customFeed.CustomFeedPresenter.ReviewFiltersScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CustomFeedPresenter.kt:1109)")
            }
            val presenter = presenter
            val option = option
            val onSelect = onOptionSelected
            // onSelect is passed through unchanged, so any selection reaches the caller's callback
            // directly.
            presenter.rankingOptionSelector(option, onSelect, composer, 0)
            if (T.q_2.J()) {
                T.q_2.R()
            }
        }
    }
}
