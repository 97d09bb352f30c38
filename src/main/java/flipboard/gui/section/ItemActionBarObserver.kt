/*
 * Forwards item changes to the action bar by posting them to the bar's view.
 * ItemActionBar.onItemChanged therefore runs on the UI thread, after the current message,
 * whichever thread reported the change.
 */
package flipboard.gui.section

import flipboard.model.FeedItem

/** Refreshes an action bar's counts when its item changes; the change may come from any thread. */
class ItemActionBarObserver(private val bar: ItemActionBar) : FeedItem.Observer {
    override fun onItemChanged(item: FeedItem) {
        bar.post { ItemActionBar.onItemChanged(bar, item) }
    }
}
