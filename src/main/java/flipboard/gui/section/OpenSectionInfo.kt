/*
 * Holds what the item overflow menu needs. invoke always builds an Item with the like row off and
 * the flip and share rows on.
 */
package flipboard.gui.section

import android.view.View
import flipboard.model.FeedItem

/** What opening an item's overflow menu needs: the anchor, the item and which rows to offer. */
sealed class OpenSectionInfo {
    class Item(
        val anchor: View,
        val item: FeedItem,
        val showLike: Boolean,
        val showFlip: Boolean,
        val showShare: Boolean
    ) : OpenSectionInfo()

    companion object {
        /** The form the item action bar's more button builds: like stays on the bar; flip and share are offered. */
        operator fun invoke(item: FeedItem, anchor: View, isForceExternalLink: Boolean = false): OpenSectionInfo =
            Item(anchor, item, showLike = false, showFlip = true, showShare = true)
    }
}
