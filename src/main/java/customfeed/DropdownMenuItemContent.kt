package customfeed

import A.O_2
import A.e_2

import N.I0_2

import ranking.RankingOption

import T.n_2

import androidx.compose.foundation.layout.o_2

import com.flipboard.ui.core.R

import f0.c_2
import f0.j_2

import theme.AppTextStyles

/**
 * Title and description of one ranking option inside its dropdown menu item.
 */
class DropdownMenuItemContent(
    private val presenter: CustomFeedPresenter,
    private val option: RankingOption
) : (O_2, n_2, Int) -> Unit {

    override fun invoke(p1: O_2, p2: n_2, p3: Int) {
        content(p1, p2, p3)
    }

    /**
     * Draws this option's title and then its description. Both come from presenter for the same
     * option, so they always describe one entry.
     */
    fun content(dropdownMenuItem: O_2, composer: n_2, changed: Int) {
        // 0x11 keeps bits 0 and 4. The result equals 16 only when bit 4 is set and bit 0 is clear.
        // For example, changed = 16 with composer.i() true takes this branch, while changed = 17
        // never does.
        if ((changed and 0x11) == 16 && composer.i()) {
            composer.K()
        } else {
            // J() guards both this S call and the R call at the end, so the two stay matched. Keep
            // or remove them together.
            if (T.q_2.J()) {
                T.q_2.S(1220977772, changed, -1, "com.flipboard.customFeed.CustomFeedPresenter.LandingPageRankingOption.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CustomFeedPresenter.kt:810)")
            }
            val modifier1 = j_2.a_5
            val arrangement = A.a_2.a.g()
            val alignment = c_2.a.k()
            val measurePolicy = e_2.a(arrangement, alignment, composer, 0)
            val compositeKeyHash = T.k_2.a(composer, 0)
            val compositionLocalMap = composer.q()
            val materialized = f0.h_2.e(composer, modifier1)
            val applier = E0.g_2.j
            val factory = applier.a()
            if (!(composer.j() is T.g_2<*>)) {
                T.k_2.c()
            }
            // H() here and u() after the second text enclose every call that builds this group, so
            // keep them paired.
            composer.H()
            if (composer.e()) {
                composer.l(factory)
            } else {
                composer.r()
            }
            val composer2 = T.L1_2.a(composer)
            T.L1_2.b(composer2, measurePolicy, applier.c())
            T.L1_2.b(composer2, compositionLocalMap, applier.e())
            val setCompositeKeyHash = applier.b()
            // The hash is written when e() holds or when the value at C() differs from
            // compositeKeyHash. An unchanged hash is not written again.
            if (composer2.e() || composer2.C() != compositeKeyHash) {
                composer2.s(compositeKeyHash)
                composer2.J(compositeKeyHash, setCompositeKeyHash)
            }
            T.L1_2.b(composer2, materialized, applier.d())
            val columnScope = A.i_2.a
            // Only the title gets this derived modifier. The description below uses modifier1
            // unchanged.
            val modifier2 = o_2.h(modifier1, 0.0f, 1, null)
            val color1 = H0.c_2.a(R.color.text_primary, composer, 0)
            val titleStyle = AppTextStyles.Body.strong
            I0_2.b(presenter.itemTitle(option), modifier2, color1, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer, 48, 0, 65528)
            val color2 = H0.c_2.a(R.color.text_primary, composer, 0)
            val descriptionStyle = AppTextStyles.Body.regular
            I0_2.b(presenter.itemDescription(option), modifier1, color2, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, descriptionStyle, composer, 48, 0, 65528)
            composer.u()
            if (T.q_2.J()) {
                T.q_2.R()
            }
        }
    }
}
