package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.gui.OptionsPopupMenu
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

/** The board and magazine rows of a section's options menu. */
object BoardMenuItems {
    fun addBoardItems(
        popup: OptionsPopupMenu,
        activity: FlipboardActivity,
        section: Section,
        method: UsageEvent.MethodEventData,
        navFrom: String,
        onEdited: () -> Unit
    ) {
        throw NotImplementedError("J21")
    }

    fun addMagazineItems(
        popup: OptionsPopupMenu,
        activity: FlipboardActivity,
        section: Section,
        method: UsageEvent.MethodEventData,
        navFrom: String,
        onRemoved: () -> Unit
    ) {
        throw NotImplementedError("J21")
    }
}
