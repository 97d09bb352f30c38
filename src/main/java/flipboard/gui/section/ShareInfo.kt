/*
 * A sealed choice between sharing one feed item and sharing a whole section; the companion's
 * invoke lets callers write ShareInfo(item) and get an Item.
 */
package flipboard.gui.section

import flipboard.model.FeedItem

/** What an external share needs: an item or a whole section. */
sealed class ShareInfo {
    class Item(val item: FeedItem) : ShareInfo()

    class Section(val section: flipboard.service.Section) : ShareInfo()

    companion object {
        operator fun invoke(item: FeedItem): ShareInfo = Item(item)
    }
}
