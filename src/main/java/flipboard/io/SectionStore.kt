/*
 * Compares section ids against the service's followed sections, so two Section objects with the
 * same id count as one followed section.
 */
package flipboard.io

import flipboard.service.FlipboardManager
import flipboard.service.Section

/** The user's followed sections. */
object SectionStore {
    @JvmStatic
    fun isFollowed(section: Section): Boolean =
        FlipboardManager.instance.service().sections.any { it.getSectionId() == section.getSectionId() }
}
