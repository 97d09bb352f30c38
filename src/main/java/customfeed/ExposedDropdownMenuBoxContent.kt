/*
 * Builds the collapsed sorting selector: a padded full-width row with a fixed label and the
 * current option's title, followed by the exposed dropdown menu of every option. The shared
 * expanded state drives the menu's visibility. It is read during composition, passed to
 * ExposedDropdownMenuContent, and set to false by the dismiss handler remembered here. The
 * composer calls form nested groups, so their order must hold: start the row node, set its
 * properties, emit both texts, end the node, then build the remembered handler and the menu.
 */
package customfeed

import compose.bridge.RowLayout

import compose.bridge.MaterialText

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

import compose.bridge.ColorResources
import compose.bridge.ComposeUiNodeCompanion
import compose.bridge.Composables
import androidx.compose.runtime.Updater
import androidx.compose.ui.materialize
import compose.bridge.ComposableLambdas
import compose.bridge.MaterialExposedDropdownMenu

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

    /**
     * Forwarding to content lets an instance be used wherever an (ExposedDropdownMenuBoxScope,
     * Composer, Int) -> Unit is expected.
     */
    override fun invoke(p1: ExposedDropdownMenuBoxScope, p2: Composer, p3: Int) {
        content(p1, p2, p3)
    }

    /**
     * The changed bits carry what the caller already knows about the scope argument, and dirty
     * adds this call's own finding before the skip test.
     */
    fun content(exposedDropdownMenuBox: ExposedDropdownMenuBoxScope, composer: Composer, changed: Int) {
        var dirty = changed
        // Record whether the scope changed, unless the caller already did.
        if ((dirty and 6) == 0) {
            // For example, changed = 0 with changed() returning true gives dirty = 4, and with it returning
            // false it gives dirty = 2. Bit 3 selects changedInstance() instead of changed().
            dirty = dirty or (if ((dirty and 8) == 0) composer.changed(exposedDropdownMenuBox) else composer.changedInstance(exposedDropdownMenuBox)).let { if (it) 4 else 2 }
        }
        // The mask 0x13 keeps bits 0, 1 and 4, so the test is met only when bits 1 and 4 are set
        // and bit 0 is clear. For example, dirty = 18 (scope unchanged) can skip when skipping
        // holds, but dirty = 20 (scope changed) always recomposes.
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-2119759315, dirty, -1, "com.flipboard.customFeed.CustomFeedPresenter.LandingPageRankingOption.<anonymous>.<anonymous> (CustomFeedPresenter.kt:775)")
            }
            // The row fills the width with 8 dp above and below. This modifier is materialized
            // below and set on the row node.
            val rowModifier = Modifier.fillMaxWidth().padding(vertical = Dp(8f))
            val measurePolicy = RowLayout.measurePolicy(Arrangement.Start, Alignment.Top, composer, 0)
            val compositeKeyHash = Composables.currentCompositeKeyHash(composer, 0)
            val compositionLocalMap = composer.currentCompositionLocalMap
            val materialized = composer.materialize(rowModifier)
            val composeUiNode = ComposeUiNodeCompanion.INSTANCE
            val factory = composeUiNode.constructor
            // The node calls that follow need the composer's applier to be an Applier; otherwise
            // invalidApplier() is called first.
            if (!(composer.applier is Applier<*>)) {
                Composables.invalidApplier()
            }
            // startReusableNode() and endNode() enclose only the two texts of the row. The menu call
            // below is issued after endNode(), outside them.
            composer.startReusableNode()
            // On first composition a new row node is created from the factory. Later compositions
            // reuse the node already at this position, and the updater calls below then update
            // only what differs.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val updater = Updater<Any>(composer)
            updater.set(measurePolicy, composeUiNode.setMeasurePolicy)
            updater.set(compositionLocalMap, composeUiNode.setResolvedCompositionLocals)
            val setCompositeKeyHash = composeUiNode.setCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, setCompositeKeyHash)
            }
            updater.set(materialized, composeUiNode.setModifier)
            // The texts are emitted inside the row node, so they lay out horizontally.
            // RowLayout.SCOPE provides the RowScope needed for weight() below.
            val rowScope: RowScope = RowLayout.SCOPE
            MaterialText.text("Sorting Option:", null, ColorResources.colorResource(R.color.text_primary, composer, 0), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, AppTextStyles.Label.regular, composer, 6, 0, 65530)
            // weight(1.0f, true) gives the title all the width the label leaves over, with 8 dp
            // padding on each side. Without the RowScope receiver, weight is not available.
            val weightModifier = with(rowScope) { Modifier.padding(horizontal = Dp(8f)).weight(1.0f, true) }
            val color = ColorResources.colorResource(R.color.text_primary, composer, 0)
            val bodyLarge = AppTextStyles.Body.regular
            MaterialText.text(presenter.itemTitle(option), weightModifier, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, bodyLarge, composer, 0, 0, 65528)
            composer.endNode()
            // Reading expanded.value here ties this composition to the state, so any later write
            // to it, such as the one in dismiss, recomposes this content with the new visibility.
            val value = expanded.value
            // The fixed group key keeps the remembered handler in a stable slot, so later
            // compositions find it through rememberedValue() instead of storing a new lambda.
            composer.startReplaceGroup(1817482544)
            var rememberedValue = composer.rememberedValue()
            // This handler has no inputs, so it is stored once and then always reused. It captures
            // the menu's expanded state.
            if (rememberedValue == Composer.Empty) {
                rememberedValue = { dismiss(expanded) }
                composer.updateRememberedValue(rememberedValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onDismiss = rememberedValue as () -> Unit
            composer.endReplaceGroup()
            // Infix calls run left to right, so this is ((SCOPE_STABILITY shl 15) or 0x6030) or the masked bits.
            // dirty shl 15 moves bits 1 to 3 of dirty into bits 16 to 18. For example, dirty = 4
            // gives 0x20000.
            @Suppress("UNCHECKED_CAST")
            MaterialExposedDropdownMenu.exposedDropdownMenu(
                exposedDropdownMenuBox,
                value,
                onDismiss,
                null,
                null,
                ComposableLambdas.rememberComposableLambda(-1637739394, true, ExposedDropdownMenuContent(onOptionSelected, expanded, presenter), composer, 54) as (ColumnScope, Composer, Int) -> Unit,
                composer,
                MaterialExposedDropdownMenu.SCOPE_STABILITY shl 15 or 0x6030 or (0x70000 and (dirty shl 15)),
                12
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    /**
     * This is called through the remembered onDismiss handler. Setting the shared state to false
     * hides the menu on the next recomposition.
     */
    private fun dismiss(expanded: MutableState<Boolean>) {
        expanded.value = false
    }
}
