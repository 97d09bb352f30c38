/*
 * Launches the section screen for a given section, which the screen learns only through the
 * section's remote id.
 */
package flipboard.service

import android.content.Intent
import flipboard.activities.SectionActivity

/** Opening a section on screen. */
object SectionUtils {
    /** Opens [section] in a new screen; with [clearTop] the screens above an open one close. */
    @JvmStatic
    fun openSection(section: Section, clearTop: Boolean, fromNotification: Boolean) {
        val context = AppContext.get()
        // Android requires the new-task flag when an activity is started from a context that isn't
        // an activity, as one from AppContext may be, so the flag is always set.
        val intent = Intent(context, SectionActivity::class.java)
            .putExtra(SectionActivity.EXTRA_SECTION_ID, section.remoteId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (clearTop) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }
}
