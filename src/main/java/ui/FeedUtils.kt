/*
 * Shows a long Snackbar whose whole body can be made tappable, and decides removability: only
 * magazine and group sections yield the item's id, so every other section gives null.
 */
package ui

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar
import flipboard.model.FeedItem
import flipboard.service.Section

/** Feed helpers: short feedback messages and which items can be taken out of a section. */
object FeedUtils {
    /** Shows [messageRes] briefly over [view]; [onClick], when given, runs when the message is tapped. */
    fun showFeedbackMessage(view: View, activity: Activity, messageRes: Int, onClick: (() -> Unit)?) {
        val snackbar = Snackbar.make(view, activity.getString(messageRes), Snackbar.LENGTH_LONG)
        // The listener goes on the Snackbar's own view, so a tap anywhere on the message runs
        // onClick; with null no listener is set.
        if (onClick != null) snackbar.view.setOnClickListener { onClick() }
        snackbar.show()
    }

    /** The id under which [item] can be removed from [section], or null when it cannot. */
    fun getRemovableItemId(section: Section, item: FeedItem): String? =
        if (section.isMagazine() || section.isGroup()) item.getId() else null
}
