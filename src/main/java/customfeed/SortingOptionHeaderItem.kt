package customfeed

import A.e_2

import androidx.compose.foundation.lazy.LazyItemScope

import N.I0_2

import ranking.RankingOption

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Applier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.flipboard.ui.core.R


import theme.AppTextStyles

/**
 * List item showing the sorting label and the current ranking option.
 */
class SortingOptionHeaderItem(
    private val presenter: CustomFeedPresenter,
    private val option: RankingOption
) : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
        content(p1, p2, p3)
    }

    /**
     * Shows the same label and current option title as the dropdown row, but with no menu, so
     * nothing here can change the option.
     */
    fun content(item: LazyItemScope, composer: Composer, changed: Int) {
        // The else branch runs unless bit 4 of changed is set, bit 0 is clear and composer.skipping
        // holds. For example, changed = 16 can skip it, but 17 cannot.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(2053298815, changed, -1, "com.flipboard.customFeed.CustomFeedPresenter.LandingScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CustomFeedPresenter.kt:624)")
            }
            val fillModifier = Modifier.fillMaxWidth()
            // This spacing wraps the whole group, so both texts sit inside it. The title adds its
            // own 8, 0, 8, 8 below.
            val paddingModifier = fillModifier.padding(start = Dp(16f), top = Dp(8f), end = Dp(16f), bottom = Dp(4f))
            val presenter = presenter
            val option = option
            val measurePolicy = e_2.a(Arrangement.Top, Alignment.Start, composer, 0)
            val compositeKeyHash = T.k_2.a(composer, 0)
            val compositionLocalMap = composer.currentCompositionLocalMap
            val materialized = f0.h_2.e(composer, paddingModifier)
            val applier = E0.g_2.j
            val factory = applier.a()
            if (!(composer.applier is Applier<*>)) {
                T.k_2.c()
            }
            // H() and u() after the title enclose every call that builds this group, so keep them
            // paired.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val composer2 = T.L1_2.a(composer)
            T.L1_2.b(composer2, measurePolicy, applier.c())
            T.L1_2.b(composer2, compositionLocalMap, applier.e())
            val setCompositeKeyHash = applier.b()
            // The hash is written only when e() holds or the value at C() differs, so an unchanged
            // hash is not written again.
            if (composer2.inserting || composer2.rememberedValue() != compositeKeyHash) {
                composer2.updateRememberedValue(compositeKeyHash)
                composer2.apply(compositeKeyHash, setCompositeKeyHash)
            }
            T.L1_2.b(composer2, materialized, applier.d())
            val columnScope = A.i_2.a
            val color = H0.c_2.a(R.color.text_primary, composer, 0)
            val labelStyle = AppTextStyles.Label.regular
            // This literal label text also appears in ExposedDropdownMenuBoxContent, so change
            // both together.
            I0_2.b("Sorting Option:", Modifier.fillMaxWidth().padding(vertical = Dp(8f)), color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, labelStyle, composer, 54, 0, 65528)
            val paddingModifier2 = Modifier.padding(start = Dp(8f), top = Dp(0f), end = Dp(8f), bottom = Dp(8f))
            val color2 = H0.c_2.a(R.color.text_primary, composer, 0)
            val bodyMedium2 = AppTextStyles.Body.regular
            I0_2.b(presenter.itemTitle(option), paddingModifier2, color2, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, bodyMedium2, composer, 0, 0, 65528)
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
