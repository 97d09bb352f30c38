/*
 * Carries the screen, the optional section and the nav-from tag of a feed action, and exposes each
 * through a getter. isFeatured and isCompact default to false.
 */
package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.service.Section

/**
 * Where a feed action was started: the screen, its section (if any) and the nav-from tag.
 * isFeatured carries whether the item was a promoted one.
 */
class FeedActionContext(
    private val activity: FlipboardActivity,
    private val section: Section?,
    private val navFrom: String,
    private val isFeatured: Boolean = false,
    private val isCompact: Boolean = false
) {
    fun activity(): FlipboardActivity = activity

    fun section(): Section? = section

    fun navFrom(): String = navFrom

    fun isFeatured(): Boolean = isFeatured

    fun isCompact(): Boolean = isCompact
}
