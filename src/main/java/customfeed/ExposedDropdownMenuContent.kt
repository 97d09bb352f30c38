/*
 * Fills the open dropdown with one item per RankingOption entry, in the entries' order. Each
 * item's click handler is remembered per option, and the item's visible content comes from
 * DropdownMenuItemContent. A click closes the menu through the shared expanded state and then
 * passes the chosen option to onOptionSelected.
 */
package customfeed

import ranking.RankingOption

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import compose.bridge.ComposableLambdas
import compose.bridge.MaterialDropdownMenuItem


/**
 * One dropdown item per ranking option; picking one closes the menu and reports the choice.
 */
class ExposedDropdownMenuContent(
    private val onOptionSelected: (RankingOption) -> Unit,
    private val expanded: MutableState<Boolean>,
    private val presenter: CustomFeedPresenter
) : (ColumnScope, Composer, Int) -> Unit {

    override fun invoke(p1: ColumnScope, p2: Composer, p3: Int) {
        content(p1, p2, p3)
    }

    fun content(exposedDropdownMenu: ColumnScope, composer: Composer, changed: Int) {
        // The check passes only when bit 4 is set and bit 0 is clear. For example, changed = 16
        // with skipping holding reuses the previous items, while changed = 17 always rebuilds
        // them.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1637739394, changed, -1, "com.flipboard.customFeed.CustomFeedPresenter.LandingPageRankingOption.<anonymous>.<anonymous>.<anonymous> (CustomFeedPresenter.kt:800)")
            }
            // The list is never filtered, so every option shows even when it is the current one.
            // If RankingOption had no entries, the menu would be empty.
            val entries = RankingOption.entries
            for (rankingOption in entries) {
                val fillModifier = Modifier.padding(horizontal = Dp(8f), vertical = Dp(8f)).fillMaxWidth()
                // startReplaceGroup() and endReplaceGroup() at the end enclose only the stored click
                // handler. The item itself is emitted after endReplaceGroup().
                composer.startReplaceGroup(-855107175)
                // This uses `or`, not `||`, so both changed() calls always run. The handler is rebuilt
                // only when either input reports a change or nothing was stored yet.
                val changed1 = composer.changed(onOptionSelected) or composer.changed(rankingOption)
                var rememberedValue = composer.rememberedValue()
                if (changed1 || rememberedValue == Composer.Empty) {
                    // The lambda captures this iteration's rankingOption, so each item reports its
                    // own option rather than the last one in the loop.
                    rememberedValue = { dismissAndSelect(expanded, onOptionSelected, rankingOption) }
                    composer.updateRememberedValue(rememberedValue)
                }
                @Suppress("UNCHECKED_CAST")
                val onClick = rememberedValue as () -> Unit
                composer.endReplaceGroup()
                // Every item gets the same modifier: 8 dp padding on each side and full width.
                @Suppress("UNCHECKED_CAST")
                MaterialDropdownMenuItem.dropdownMenuItem(onClick, fillModifier, false, null, null, ComposableLambdas.rememberComposableLambda(1220977772, true, DropdownMenuItemContent(presenter, rankingOption), composer, 54) as (RowScope, Composer, Int) -> Unit, composer, 196608, 28)
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    /**
     * The menu is closed before the choice is reported, so when onOptionSelected runs, expanded is
     * already false.
     */
    private fun dismissAndSelect(
        expanded: MutableState<Boolean>,
        onOptionSelected: (RankingOption) -> Unit,
        rankingOption: RankingOption
    ) {
        expanded.value = false
        onOptionSelected(rankingOption)
    }
}
