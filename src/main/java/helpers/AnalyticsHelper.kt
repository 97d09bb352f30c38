/*
 * Groups magazine navigation and magazine and board usage events. The track methods build
 * UsageEvent records and submit them as pending. The open methods show the content guide or the
 * section screen.
 */
package helpers

import android.app.Activity
import flipboard.activities.FlipboardActivity
import flipboard.gui.section.SectionContentGuide
import flipboard.service.Section
import flipboard.service.SectionUtils
import flipboard.toolbox.usage.UsageEvent

/** Opens magazine screens and records magazine and board events. */
object AnalyticsHelper {
    /** Opens the magazine's settings: its content guide, with its contributors and invites. */
    fun openMagazineSettings(activity: FlipboardActivity, section: Section) {
        SectionContentGuide(activity, section, navFrom = "group_magazine_prompt").show()
    }

    /**
     * Records an enter event for the magazine, with nav_from fixed to group_magazine_prompt.
     */
    fun trackMagazineClicked(section: Section) {
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.magazine)
            .set(UsageEvent.CommonEventData.section_id, section.remoteId)
            .set(UsageEvent.CommonEventData.nav_from, "group_magazine_prompt")
            .submit()
    }

    /**
     * Records type, success and navFrom; submit leaves the event pending until UsageManager
     * flushes.
     */
    fun trackBoardCreated(type: String, success: Int, navFrom: String, metadata: Any?) {
        UsageEvent.create(UsageEvent.EventAction.create_board, UsageEvent.EventCategory.section)
            .set(UsageEvent.CommonEventData.type, type)
            .set(UsageEvent.CommonEventData.success, success)
            .set(UsageEvent.CommonEventData.nav_from, navFrom)
            .submit()
    }

    /**
     * An error is the same create_board event, told apart only by the success value the caller
     * passes.
     */
    fun trackBoardError(type: String, success: Int, navFrom: String) {
        trackBoardCreated(type, success, navFrom, null)
    }

    /** Goes on with the magazine being made: opens it, now that its topical board is set. */
    fun openMagazineCreate(activity: Activity, section: Section, rootTopicId: String, navFrom: String) {
        // Opens the section without clearing the screens above it.
        SectionUtils.openSection(section, false, false)
    }
}
