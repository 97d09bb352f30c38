/*
 * Builds a lazy list item with a padded full-width column: a fixed label above the current
 * option's title, both in the primary text color. The column node is created or reused, then its
 * layout, locals, key hash and modifier are set, and both texts are emitted inside it before
 * endNode().
 */
package customfeed

import compose.bridge.ColumnLayout

import androidx.compose.foundation.lazy.LazyItemScope

import compose.bridge.MaterialText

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

import compose.bridge.ColorResources
import compose.bridge.ComposeUiNodeCompanion
import compose.bridge.Composables
import androidx.compose.runtime.Updater
import androidx.compose.ui.materialize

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

    fun content(item: LazyItemScope, composer: Composer, changed: Int) {
        // The else branch runs unless bit 4 of changed is set, bit 0 is clear and composer.skipping
        // holds. For example, changed = 16 can skip it, but 17 cannot.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(2053298815, changed, -1, "com.flipboard.customFeed.CustomFeedPresenter.LandingScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CustomFeedPresenter.kt:624)")
            }
            // The column fills the width. It has 16 dp padding at the start and end, 8 dp at the
            // top and 4 dp at the bottom.
            val fillModifier = Modifier.fillMaxWidth()
            val paddingModifier = fillModifier.padding(start = Dp(16f), top = Dp(8f), end = Dp(16f), bottom = Dp(4f))
            val measurePolicy = ColumnLayout.measurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            val compositeKeyHash = Composables.currentCompositeKeyHash(composer, 0)
            val compositionLocalMap = composer.currentCompositionLocalMap
            val materialized = composer.materialize(paddingModifier)
            val composeUiNode = ComposeUiNodeCompanion.INSTANCE
            val factory = composeUiNode.constructor
            // The node calls below need an Applier; otherwise invalidApplier() is called first.
            if (!(composer.applier is Applier<*>)) {
                Composables.invalidApplier()
            }
            // startReusableNode() and endNode() after the title enclose every call that builds this
            // group, so keep them paired.
            composer.startReusableNode()
            // A new column node is created on first composition. Later compositions reuse the node
            // already at this position.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            // The measure policy and composition locals are set through the updater, which applies
            // only values that differ from the node's current ones.
            val updater = Updater<Any>(composer)
            updater.set(measurePolicy, composeUiNode.setMeasurePolicy)
            updater.set(compositionLocalMap, composeUiNode.setResolvedCompositionLocals)
            val setCompositeKeyHash = composeUiNode.setCompositeKeyHash
            // The hash is written only when inserting holds or rememberedValue() differs, so an unchanged
            // hash is not written again.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, setCompositeKeyHash)
            }
            updater.set(materialized, composeUiNode.setModifier)
            val color = ColorResources.colorResource(R.color.text_primary, composer, 0)
            val labelStyle = AppTextStyles.Label.regular
            // The label fills the column width and adds its own 8 dp above and below.
            MaterialText.text("Sorting Option:", Modifier.fillMaxWidth().padding(vertical = Dp(8f)), color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, labelStyle, composer, 54, 0, 65528)
            // A top padding of 0 dp places the title directly under the label's 8 dp bottom
            // padding. The title is indented 8 dp on each side.
            val paddingModifier2 = Modifier.padding(start = Dp(8f), top = Dp(0f), end = Dp(8f), bottom = Dp(8f))
            val color2 = ColorResources.colorResource(R.color.text_primary, composer, 0)
            val bodyMedium2 = AppTextStyles.Body.regular
            MaterialText.text(presenter.itemTitle(option), paddingModifier2, color2, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, bodyMedium2, composer, 0, 0, 65528)
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
