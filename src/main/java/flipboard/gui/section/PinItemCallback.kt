/*
 * Completes a pin or unpin request started from the overflow menu. On success it flips the item's
 * pinned flag, updates the section's pinned item to match and shows a toast; on failure it only
 * shows a toast.
 */
package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.core.R
import flipboard.model.FeedItem
import flipboard.service.FlipboardService
import flipboard.service.Section

import utilities.ToastUtils

internal class PinItemCallback(
    private val item: FeedItem,
    private val section: Section,
    private val activity: FlipboardActivity
): FlipboardService.PinCallback {
    override fun onFailure() {
        ToastUtils.showToast(activity, R.string.something_wrong_error_message)
    }

    override fun onSuccess() {
        item.setPinned(!item.getPinned())
        if (item.getPinned()) {
            section.setPinnedItemId(item.getId())
        } else {
            section.clearPinnedItem()
        }
        ToastUtils.showToast(activity, if (item.getPinned()) R.string.item_pin_message_success else R.string.item_unpin_message_success)
    }
}
