package menus

import flipboard.activities.FlipboardActivity
import flipboard.gui.OptionsPopupMenu
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

/** The rows every section's options menu has. */
object SectionMenuItems {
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
        throw NotImplementedError("J21")
    }
}
