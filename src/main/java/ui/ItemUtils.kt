/*
 * Decides whether an item's image can be saved.
 */
package ui

import flipboard.model.FeedItem

object ItemUtils {
    /** An image item with an image to download. */
    fun canSaveImage(item: FeedItem): Boolean = item.isImage() && item.getAvailableImage() != null
}
