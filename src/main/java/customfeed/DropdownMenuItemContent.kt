package customfeed

import androidx.compose.foundation.layout.RowScope
import compose.bridge.ColumnLayout

import compose.bridge.MaterialText

import ranking.RankingOption

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Applier

import com.flipboard.ui.core.R

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import theme.AppTextStyles

import compose.bridge.ColorResources
import compose.bridge.ComposeUiNodeCompanion
import compose.bridge.Composables
import androidx.compose.runtime.Updater
import androidx.compose.ui.materialize

/**
 * Title and description of one ranking option inside its dropdown menu item.
 */
class DropdownMenuItemContent(
    private val presenter: CustomFeedPresenter,
    private val option: RankingOption
) : (RowScope, Composer, Int) -> Unit {

    override fun invoke(p1: RowScope, p2: Composer, p3: Int) {
        content(p1, p2, p3)
    }

    /**
     * Draws this option's title and then its description. Both come from presenter for the same
     * option, so they always describe one entry.
     */
    fun content(dropdownMenuItem: RowScope, composer: Composer, changed: Int) {
        // 0x11 keeps bits 0 and 4. The result equals 16 only when bit 4 is set and bit 0 is clear.
        // For example, changed = 16 with composer.skipping true takes this branch, while changed = 17
        // never does.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // isTraceInProgress() guards both this traceEventStart call and the traceEventEnd call at the
            // end, so the two stay matched. Keep or remove them together.
            if (isTraceInProgress()) {
                traceEventStart(1220977772, changed, -1, "com.flipboard.customFeed.CustomFeedPresenter.LandingPageRankingOption.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CustomFeedPresenter.kt:810)")
            }
            val modifier1 = Modifier
            val arrangement = Arrangement.Top
            val alignment = Alignment.Start
            val measurePolicy = ColumnLayout.measurePolicy(arrangement, alignment, composer, 0)
            val compositeKeyHash = Composables.currentCompositeKeyHash(composer, 0)
            val compositionLocalMap = composer.currentCompositionLocalMap
            val materialized = composer.materialize(modifier1)
            val composeUiNode = ComposeUiNodeCompanion.INSTANCE
            val factory = composeUiNode.constructor
            if (!(composer.applier is Applier<*>)) {
                Composables.invalidApplier()
            }
            // startReusableNode() here and endNode() after the second text enclose every call that
            // builds this group, so keep them paired.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val updater = Updater<Any>(composer)
            updater.set(measurePolicy, composeUiNode.setMeasurePolicy)
            updater.set(compositionLocalMap, composeUiNode.setResolvedCompositionLocals)
            val setCompositeKeyHash = composeUiNode.setCompositeKeyHash
            // The hash is written when inserting holds or when rememberedValue() differs from
            // compositeKeyHash. An unchanged hash is not written again.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, setCompositeKeyHash)
            }
            updater.set(materialized, composeUiNode.setModifier)
            // Only the title gets this derived modifier. The description below uses modifier1
            // unchanged.
            val modifier2 = modifier1.fillMaxWidth()
            val color1 = ColorResources.colorResource(R.color.text_primary, composer, 0)
            val titleStyle = AppTextStyles.Body.strong
            MaterialText.text(presenter.itemTitle(option), modifier2, color1, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer, 48, 0, 65528)
            val color2 = ColorResources.colorResource(R.color.text_primary, composer, 0)
            val descriptionStyle = AppTextStyles.Body.regular
            MaterialText.text(presenter.itemDescription(option), modifier1, color2, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, descriptionStyle, composer, 48, 0, 65528)
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
