package customfeed

import A.e_2

import B.c_2

import N.I0_2

import ranking.RankingOption

import T.n_2

import androidx.compose.foundation.layout.l_2
import androidx.compose.foundation.layout.o_2

import com.flipboard.ui.core.R

import f0.j_2

import theme.AppTextStyles

/**
 * List item showing the sorting label and the current ranking option.
 */
class SortingOptionHeaderItem(
    private val presenter: CustomFeedPresenter,
    private val option: RankingOption
) : (c_2, n_2, Int) -> Unit {

    override fun invoke(p1: c_2, p2: n_2, p3: Int) {
        content(p1, p2, p3)
    }

    /**
     * Shows the same label and current option title as the dropdown row, but with no menu, so
     * nothing here can change the option.
     */
    fun content(item: c_2, composer: n_2, changed: Int) {
        // The else branch runs unless bit 4 of changed is set, bit 0 is clear and composer.i()
        // holds. For example, changed = 16 can skip it, but 17 cannot.
        if ((changed and 0x11) == 16 && composer.i()) {
            composer.K()
        } else {
            if (T.q_2.J()) {
                T.q_2.S(2053298815, changed, -1, "com.flipboard.customFeed.CustomFeedPresenter.LandingScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CustomFeedPresenter.kt:624)")
            }
            val fillModifier = o_2.h(j_2.a_5, 0.0f, 1, null)
            // This spacing wraps the whole group, so both texts sit inside it. The title adds its
            // own 8, 0, 8, 8 below.
            val paddingModifier = l_2.k(fillModifier, X0.i_2.k(16f), X0.i_2.k(8f), X0.i_2.k(16f), X0.i_2.k(4f))
            val presenter = presenter
            val option = option
            val measurePolicy = e_2.a(A.a_2.a.g(), f0.c_2.a.k(), composer, 0)
            val compositeKeyHash = T.k_2.a(composer, 0)
            val compositionLocalMap = composer.q()
            val materialized = f0.h_2.e(composer, paddingModifier)
            val applier = E0.g_2.j
            val factory = applier.a()
            if (!(composer.j() is T.g_2<*>)) {
                T.k_2.c()
            }
            // H() and u() after the title enclose every call that builds this group, so keep them
            // paired.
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
            // The hash is written only when e() holds or the value at C() differs, so an unchanged
            // hash is not written again.
            if (composer2.e() || composer2.C() != compositeKeyHash) {
                composer2.s(compositeKeyHash)
                composer2.J(compositeKeyHash, setCompositeKeyHash)
            }
            T.L1_2.b(composer2, materialized, applier.d())
            val columnScope = A.i_2.a
            val color = H0.c_2.a(R.color.text_primary, composer, 0)
            val labelStyle = AppTextStyles.Label.regular
            // This literal label text also appears in ExposedDropdownMenuBoxContent, so change
            // both together.
            I0_2.b("Sorting Option:", l_2.j(o_2.h(j_2.a_5, 0.0f, 1, null), 0.0f, X0.i_2.k(8f), 1, null), color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, labelStyle, composer, 54, 0, 65528)
            val paddingModifier2 = l_2.k(j_2.a_5, X0.i_2.k(8f), X0.i_2.k(0f), X0.i_2.k(8f), X0.i_2.k(8f))
            val color2 = H0.c_2.a(R.color.text_primary, composer, 0)
            val bodyMedium2 = AppTextStyles.Body.regular
            I0_2.b(presenter.itemTitle(option), paddingModifier2, color2, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, bodyMedium2, composer, 0, 0, 65528)
            composer.u()
            if (T.q_2.J()) {
                T.q_2.R()
            }
        }
    }
}
