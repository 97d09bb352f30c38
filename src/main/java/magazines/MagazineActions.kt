/*
 * Holds two magazine actions. One invites contributors by sharing a server-made invite link
 * through the system share sheet. The other logs an edit event carrying the section's usage data.
 */
package magazines

import android.app.Activity
import android.content.Intent
import flipboard.core.R
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import observers.ObserverAdapter
import rxutils.RxUtils
import tracking.SectionUsage
import utilities.ToastUtils

object MagazineActions {
    /** Asks the server for an invite link to the magazine and offers it to share, after [message] when given. */
    fun inviteContributors(activity: Activity, section: Section, message: String?, navFrom: String) {
        // A section with no magazine target sends no request and shows no toast.
        val target = section.getMeta().getMagazineTarget() ?: return
        RxUtils.schedule(FlipboardManager.instance.flapClient().api().inviteContributors(target, navFrom)).doOnNext { invite ->
            val text = listOfNotNull(message, invite.inviteUrl).joinToString("\n")
            // Null parts are dropped before joining. With no message the text is just the link;
            // with a message it is the message, a newline, then the link.
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            // The chooser asks for an app every time and is titled with the add-contributors
            // string.
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.add_contributors_title)))
        }.doOnError { ToastUtils.showToast(activity, R.string.edit_magazine_error_message) }.subscribe(ObserverAdapter())
    }

    /** Logs an edit of [section] (its sources, its privacy ...); [success] is 1 or 0. */
    fun trackMagazineEdit(
        section: Section,
        type: UsageEvent.EventDataType,
        method: UsageEvent.MethodEventData,
        navFrom: String,
        success: Int
    ) {
        // SectionUsage starts the event from the section. The type and method values are stored as
        // the enum objects themselves, and success is stored as the given Int.
        SectionUsage.create(UsageEvent.EventCategory.magazine, UsageEvent.EventAction.edit_magazine, section)
            .set(UsageEvent.CommonEventData.type, type)
            .set(UsageEvent.CommonEventData.method, method)
            .set(UsageEvent.CommonEventData.nav_from, navFrom)
            .set(UsageEvent.CommonEventData.success, success)
            .submit()
    }
}
