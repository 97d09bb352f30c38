/*
 * Sends a tap_comment usage event in the item category for three comment actions, each marked with
 * its own type string.
 */
package social

import android.app.Activity
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent.CommonEventData
import flipboard.toolbox.usage.UsageEvent.EventAction
import flipboard.toolbox.usage.UsageEvent.EventCategory
import flipboard.toolbox.usage.UsageEventFactory

/** Records comment actions started from a feed item: a comment, a repost with comment, a reply. */
object FeedActionLogger {
    fun logComment(activity: Activity, section: Section?, item: FeedItem, navFrom: String, origin: String?, itemType: String?) =
        log(section, item, navFrom, itemType, "comment")

    fun logRepostComment(activity: Activity, section: Section?, item: FeedItem, navFrom: String, itemType: String?) =
        log(section, item, navFrom, itemType, "repost")

    fun logReplyComment(activity: Activity, section: Section?, item: FeedItem, navFrom: String, itemType: String?) =
        log(section, item, navFrom, itemType, "reply")

    /**
     * All three actions log the same way: the section, the item and the caller's itemType go to
     * the factory, then nav_from and type are set and the event is submitted. For example,
     * logRepostComment sets type to repost.
     */
    private fun log(section: Section?, item: FeedItem, navFrom: String, service: String?, type: String) {
        UsageEventFactory.create(EventCategory.item, EventAction.tap_comment, section, item, service)
            .set(CommonEventData.nav_from, navFrom).set(CommonEventData.type, type).submit()
    }
}
