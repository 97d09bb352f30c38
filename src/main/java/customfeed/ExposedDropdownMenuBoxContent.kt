package customfeed

import A.P_2

import N.I0_2

import ranking.RankingOption

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBoxScope
import androidx.compose.runtime.Applier
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.flipboard.ui.core.R


import theme.AppTextStyles

/**
 * Row showing the current ranking option, with the dropdown menu of all options attached.
 */
@OptIn(ExperimentalMaterialApi::class)
class ExposedDropdownMenuBoxContent(
    private val expanded: MutableState<Boolean>,
    private val presenter: CustomFeedPresenter,
    private val option: RankingOption,
    private val onOptionSelected: (RankingOption) -> Unit
) : (ExposedDropdownMenuBoxScope, Composer, Int) -> Unit {

    override fun invoke(p1: ExposedDropdownMenuBoxScope, p2: Composer, p3: Int) {
        content(p1, p2, p3)
    }

    /**
     * Draws a row with the fixed label and the current option's title. The menu is added after the
     * row, and its open state is read from expanded.
     */
    fun content(exposedDropdownMenuBox: ExposedDropdownMenuBoxScope, composer: Composer, changed: Int) {
        var dirty = changed
        // Record whether the scope changed, unless the caller already did.
        if ((dirty and 6) == 0) {
            // For example, changed = 0 with S returning true gives dirty = 4, and with S returning
            // false it gives dirty = 2. Bit 3 selects E instead of S.
            dirty = dirty or (if ((dirty and 8) == 0) composer.changed(exposedDropdownMenuBox) else composer.changedInstance(exposedDropdownMenuBox)).let { if (it) 4 else 2 }
        }
        // 0x13 keeps bits 0, 1 and 4, and 18 needs bits 1 and 4 set. So a scope recorded as
        // changed (bit 2, value 4) with bit 1 clear never takes this branch.
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-2119759315, dirty, -1, "com.flipboard.customFeed.CustomFeedPresenter.LandingPageRankingOption.<anonymous>.<anonymous> (CustomFeedPresenter.kt:775)")
            }
            val rowModifier = Modifier.fillMaxWidth().padding(vertical = Dp(8f))
            val presenter = presenter
            val option = option
            val measurePolicy = A.L_2.b(Arrangement.Start, Alignment.Top, composer, 0)
            val compositeKeyHash = T.k_2.a(composer, 0)
            val compositionLocalMap = composer.currentCompositionLocalMap
            val materialized = f0.h_2.e(composer, rowModifier)
            val applier = E0.g_2.j
            val factory = applier.a()
            if (!(composer.applier is Applier<*>)) {
                T.k_2.c()
            }
            // H() and u() enclose only the two texts of the row. The menu call below is issued
            // after u(), outside them.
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
            if (composer2.inserting || composer2.rememberedValue() != compositeKeyHash) {
                composer2.updateRememberedValue(compositeKeyHash)
                composer2.apply(compositeKeyHash, setCompositeKeyHash)
            }
            T.L1_2.b(composer2, materialized, applier.d())
            val rowScope: RowScope = P_2.a
            I0_2.b("Sorting Option:", null, H0.c_2.a(R.color.text_primary, composer, 0), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, AppTextStyles.Label.regular, composer, 6, 0, 65530)
            val weightModifier = with(rowScope) { Modifier.padding(horizontal = Dp(8f)).weight(1.0f, true) }
            val color = H0.c_2.a(R.color.text_primary, composer, 0)
            val bodyLarge = AppTextStyles.Body.regular
            I0_2.b(presenter.itemTitle(option), weightModifier, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, bodyLarge, composer, 0, 0, 65528)
            composer.endNode()
            // The open state is read once, before the menu is built, and passed as the menu's
            // first argument.
            val value = expanded.value
            composer.startReplaceGroup(1817482544)
            val expanded = expanded
            var rememberedValue = composer.rememberedValue()
            // This handler has no inputs, so it is stored once and then always reused. It captures
            // the local expanded, which is the same state as the property.
            if (rememberedValue == Composer.Empty) {
                rememberedValue = { dismiss(expanded) }
                composer.updateRememberedValue(rememberedValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onDismiss = rememberedValue as () -> Unit
            composer.endReplaceGroup()
            // Infix calls run left to right, so this is ((a shl 15) or 0x6030) or the masked bits.
            // dirty shl 15 moves bits 1 to 3 of dirty into bits 16 to 18. For example, dirty = 4
            // gives 0x20000.
            @Suppress("UNCHECKED_CAST")
            N.K_2.a(
                exposedDropdownMenuBox,
                value,
                onDismiss,
                null,
                null,
                b0.c_2.d(-1637739394, true, ExposedDropdownMenuContent(onOptionSelected, this.expanded, this.presenter), composer, 54) as (ColumnScope, Composer, Int) -> Unit,
                composer,
                N.K_2.a shl 15 or 0x6030 or (0x70000 and (dirty shl 15)),
                12
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    /**
     * Only closes the menu. Unlike dismissAndSelect, it reports no option.
     */
    private fun dismiss(expanded: MutableState<Boolean>) {
        expanded.value = false
    }
}
