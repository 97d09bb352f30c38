package customfeed

import ranking.RankingOption

import T.n_2

import androidx.compose.foundation.layout.o_2

import b0.c_2

import f0.j_2

/**
 * One dropdown item per ranking option; picking one closes the menu and reports the choice.
 */
class ExposedDropdownMenuContent(
    private val onOptionSelected: (RankingOption) -> Unit,
    private val expanded: T.w0_2<Boolean>,
    private val presenter: CustomFeedPresenter
) : (A.h_2, n_2, Int) -> Unit {

    override fun invoke(p1: A.h_2, p2: n_2, p3: Int) {
        content(p1, p2, p3)
    }

    /**
     * Emits one dropdown item per RankingOption entry, in declaration order. If there are no
     * entries, no item is drawn.
     */
    fun content(exposedDropdownMenu: A.h_2, composer: n_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.i()) {
            composer.K()
        } else {
            if (T.q_2.J()) {
                T.q_2.S(-1637739394, changed, -1, "com.flipboard.customFeed.CustomFeedPresenter.LandingPageRankingOption.<anonymous>.<anonymous>.<anonymous> (CustomFeedPresenter.kt:800)")
            }
            val entries = RankingOption.entries
            val onOptionSelected = onOptionSelected
            val expanded = expanded
            val presenter = presenter
            for (rankingOption in entries) {
                val fillModifier = o_2.h(androidx.compose.foundation.layout.l_2.i(j_2.a_5, X0.i_2.k(8f), X0.i_2.k(8f)), 0.0f, 1, null)
                // T() and N() at the end enclose only the stored click handler. The item itself is
                // emitted after N().
                composer.T(-855107175)
                // This uses `or`, not `||`, so both S calls always run. The handler is rebuilt
                // only when either input reports a change or nothing was stored yet.
                val changed1 = composer.S(onOptionSelected) or composer.S(rankingOption)
                var rememberedValue = composer.C()
                if (changed1 || rememberedValue == n_2.a.a()) {
                    rememberedValue = { dismissAndSelect(expanded, onOptionSelected, rankingOption) }
                    composer.s(rememberedValue)
                }
                @Suppress("UNCHECKED_CAST")
                val onClick = rememberedValue as () -> Unit
                composer.N()
                @Suppress("UNCHECKED_CAST")
                N.h_2.b(onClick, fillModifier, false, null, null, c_2.d(1220977772, true, DropdownMenuItemContent(presenter, rankingOption), composer, 54) as (A.O_2, n_2, Int) -> Unit, composer, 196608, 28)
            }
            if (T.q_2.J()) {
                T.q_2.R()
            }
        }
    }

    /**
     * Closes the menu before reporting the choice, so the callback already sees expanded set to
     * false.
     */
    private fun dismissAndSelect(
        expanded: T.w0_2<Boolean>,
        onOptionSelected: (RankingOption) -> Unit,
        rankingOption: RankingOption
    ) {
        expanded.setValue(false)
        onOptionSelected(rankingOption)
    }
}
