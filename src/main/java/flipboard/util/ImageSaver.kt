package flipboard.util

import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section

/** Saves an item's image to the device. */
object ImageSaver {
    @JvmStatic
    fun saveImage(activity: FlipboardActivity, item: FeedItem, section: Section) {
        throw NotImplementedError("J17")
    }
}
