/*
 * Adds the rows shared by every section options menu to a popup. Only a share row exists, and it
 * appears only when showShare is true.
 */
package menus

import flipboard.activities.FlipboardActivity
import flipboard.core.R
import flipboard.gui.OptionsPopupMenu
import flipboard.gui.section.FeedActionContext
import flipboard.gui.section.FeedActionsHandler
import flipboard.gui.section.ShareInfo
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

/** The rows every section's options menu has. */
object SectionMenuItems {
    /** The share row (when [showShare]); a tapped row runs, then [onSelected]. */
    fun addSectionItems(
        popup: OptionsPopupMenu,
        activity: FlipboardActivity,
        section: Section,
        method: UsageEvent.MethodEventData,
        navFrom: String,
        showShare: Boolean,
        showFollow: Boolean,
        onSelected: () -> Unit
    ) {
        if (showShare) {
            popup.addItem(activity.getString(R.string.share_button)) {
                // The share action is started first, so onSelected always runs after the share has
                // been handed off.
                FeedActionsHandler.handleShare(FeedActionContext(activity, section, navFrom), ShareInfo.Section(section))
                onSelected()
            }
        }
    }
}
