package social

import android.app.Activity
import flipboard.model.FeedItem
import flipboard.service.Section

/** Records comment actions started from a feed item. */
object FeedActionLogger {
    fun logComment(activity: Activity, section: Section?, item: FeedItem, navFrom: String, origin: String?, itemType: String?) {
        throw NotImplementedError("J15")
    }

    fun logRepostComment(activity: Activity, section: Section?, item: FeedItem, navFrom: String, itemType: String?) {
        throw NotImplementedError("J15")
    }

    fun logReplyComment(activity: Activity, section: Section?, item: FeedItem, navFrom: String, itemType: String?) {
        throw NotImplementedError("J15")
    }
}
