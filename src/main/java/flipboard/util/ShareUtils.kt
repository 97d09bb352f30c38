package flipboard.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

/** The actions on an item that hand off to other screens or to the server: like, flip, share ... */
object ShareUtils {
    /** The service whose actions apply to the item. */
    @JvmStatic
    fun getServiceId(item: FeedItem): String? = item.socialServiceName()

    @JvmStatic
    fun likeItem(
        activity: FlipboardActivity,
        section: Section?,
        item: FeedItem,
        navFrom: String,
        origin: String?,
        itemType: String?,
        isFeatured: Boolean,
    ) {
        throw NotImplementedError("J16")
    }

    @JvmStatic
    fun flipItem(
        activity: FlipboardActivity,
        service: String,
        section: Section?,
        item: FeedItem,
        navFrom: String,
        origin: String?,
        isFeatured: Boolean,
    ) {
        throw NotImplementedError("J17")
    }

    @JvmStatic
    fun openShare(activity: FlipboardActivity, link: String, navFrom: String) {
        throw NotImplementedError("J17")
    }

    @JvmStatic
    fun repostItem(activity: FlipboardActivity, item: FeedItem, section: Section?, navFrom: String) {
        throw NotImplementedError("J17")
    }

    /** Opens the item's source page in the browser; an item without one opens nothing. */
    @JvmStatic
    fun openInBrowser(activity: Activity, item: FeedItem) {
        val url = item.getSourceURL() ?: return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    @JvmStatic
    fun removeItem(activity: FlipboardActivity, item: FeedItem, section: Section) {
        throw NotImplementedError("J17")
    }

    @JvmStatic
    fun promoteItemToCover(item: FeedItem, section: Section, method: UsageEvent.MethodEventData, navFrom: String) {
        throw NotImplementedError("J17")
    }

    /** The confirmation dialogs of the report sheet. */
    object ReportDialogs {
        @JvmStatic
        fun show(
            activity: FlipboardActivity,
            section: Section,
            item: FeedItem,
            type: String,
            hideItem: Boolean,
            onConfirm: View.OnClickListener,
            onCancel: View.OnClickListener,
        ) {
            throw NotImplementedError("J19")
        }
    }
}
