/*
 * Gathers the actions on a feed item. Those that change server state send one flap API request on
 * an IO thread and answer on the main thread, mostly with a toast. Flip, repost and share only
 * build an ItemFlipPresenter intent and start it from the activity. Reporting goes through a
 * confirm dialog whose buttons run the request and the caller's listeners.
 */
package flipboard.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.normera.ItemFlipPresenter
import com.flipboard.networking.flap.data.FlapResult
import flipboard.activities.FlipboardActivity
import flipboard.core.R
import flipboard.model.FeedItem
import flipboard.service.AppContext
import flipboard.service.FlipboardManager
import flipboard.service.FlipboardService
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import observers.ObserverAdapter
import ui.FeedUtils
import utilities.ToastUtils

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
        // Toggles the user's like on the server; once it succeeds the item's state and count follow.
        val liked = !item.isLiked()
        // liked is fixed before the request and applied only on success, so until the server
        // answers the item keeps its old state. A failed result and a thrown error both leave it
        // unchanged and show the same toast.
        FlipboardManager.instance.flapClient().api().like(item.getSocialActivityId(), liked).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it.isSuccess()) {
                    // The count moves one step with the new state: liking an item at 4 gives 5,
                    // and unliking it gives 3.
                    item.getCommentary().likeCount += if (liked) 1 else -1
                    item.setLiked(liked)
                } else ToastUtils.showToast(activity, R.string.something_wrong_error_message)
            }, { ToastUtils.showToast(activity, R.string.something_wrong_error_message) })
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
        activity.startActivity(reflipIntent(activity, section, item, isFeatured, service, false, navFrom))
    }

    /** Opens the flip screen with the link, as a link shared from another app. */
    @JvmStatic
    fun openShare(activity: FlipboardActivity, link: String, navFrom: String) {
        activity.startActivity(ItemFlipPresenter.createShareIntent(activity, link, null, navFrom, null))
    }

    /** Opens the flip screen to post the item back on its own service, with no magazine to pick. */
    @JvmStatic
    fun repostItem(activity: FlipboardActivity, item: FeedItem, section: Section?, navFrom: String) {
        activity.startActivity(reflipIntent(activity, section, item, false, item.getService(), true, navFrom))
    }

    /**
     * Shared by flipItem and repostItem, which differ only in isFeatured, the target service and
     * skipping magazine selection. Everything else is read from the item: source url, small image
     * url, title, author, type, text, social activity id and service, plus fixed nulls and 0L.
     */
    private fun reflipIntent(activity: FlipboardActivity, section: Section?, item: FeedItem, isFeatured: Boolean, targetServiceId: String?, skipMagazineSelection: Boolean, navFrom: String) =
        ItemFlipPresenter.createReflipIntent(activity, section, item, isFeatured, item.getSourceURL(), targetServiceId, skipMagazineSelection,
            item.getAvailableImage()?.smallURL, item.getTitle(), null, null, item.getAuthorDisplayName(), item.getType(), item.getText(),
            item.getSocialActivityId(), item.getService(), 0L, navFrom)

    /** Opens the item's source page in the browser; an item without one opens nothing. */
    @JvmStatic
    fun openInBrowser(activity: Activity, item: FeedItem) {
        val url = item.getSourceURL() ?: return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Removes the item from the magazine or group on the server; a toast tells the outcome. */
    @JvmStatic
    fun removeItem(activity: FlipboardActivity, item: FeedItem, section: Section) {
        // FeedUtils picks the id the server removes by; when it gives none, no request is sent and
        // no toast shows.
        val itemId = FeedUtils.getRemovableItemId(section, item) ?: return
        request(activity, FlipboardManager.instance.flapClient().api().removeItem(section.getRemoteId(), itemId), R.string.item_removed_message)
    }

    /** Makes the item the magazine's cover on the server; a toast tells the outcome. */
    @JvmStatic
    fun promoteItemToCover(item: FeedItem, section: Section, method: UsageEvent.MethodEventData, navFrom: String) {
        // No activity is passed here, so the toast uses the application context.
        request(AppContext.get(), FlipboardManager.instance.flapClient().api().promoteToCover(section.getRemoteId(), item.getId()), R.string.item_promoted_to_cover_message)
    }

    /**
     * Shared by removal and promotion: a success result toasts successRes, while a failed result
     * and a thrown error both toast the generic error.
     */
    private fun request(context: Context, request: Observable<FlapResult>, successRes: Int) {
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { ToastUtils.showToast(context, if (it.isSuccess()) successRes else R.string.something_wrong_error_message) },
            { ToastUtils.showToast(context, R.string.something_wrong_error_message) })
    }

    /** The confirmation dialogs of the report sheet. */
    object ReportDialogs {
        /**
         * Asks to confirm the report. Confirmed, the item is flagged as [type] on the server and, with
         * [hideItem], FLAGGED_ITEM is posted. Each listener gets the row tapped.
         */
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
            // The buttons start with null listeners because getButton works only after show(). The
            // listeners set below replace the dialog's own handling, so each one ends by
            // dismissing the dialog.
            val dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.flag_inappropriate)
                .setPositiveButton(R.string.ok_button, null)
                .setNegativeButton(R.string.cancel_button, null)
                .show()
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                // The report names the item's own report section when it has one, else the section
                // shown. Its result is not awaited, so the dialog closes right away.
                FlipboardManager.instance.flapClient().api().flagItem(item.getSocialActivityId(), item.getSectionIdToReportWhenFlagged() ?: section.getRemoteId(), item.getSourceURL(), type)
                    .subscribeOn(Schedulers.io()).subscribe(ObserverAdapter())
                // The feedback event is posted at once, before and regardless of the server's
                // answer.
                if (hideItem) FlipboardManager.instance.service().feedbackEvents.post(FlipboardService.FeedbackEvent(FlipboardService.FeedbackType.FLAGGED_ITEM, item))
                // onConfirm receives the positive button as its view and runs before the dialog is
                // dismissed.
                onConfirm.onClick(it)
                dialog.dismiss()
            }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
                // Cancel sends nothing. Closing the dialog by back or by an outside tap calls
                // neither listener, since only the buttons have them.
                onCancel.onClick(it)
                dialog.dismiss()
            }
        }
    }
}
