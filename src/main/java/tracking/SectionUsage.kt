/*
 * Builds a usage event tagged with a section's id.
 */
package tracking

import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

/**
 * UsageEvent.create takes the action before the category, the reverse of this method's order.
 */
object SectionUsage {
    /** A usage event about [section]. */
    fun create(category: UsageEvent.EventCategory, action: UsageEvent.EventAction, section: Section): UsageEvent =
        UsageEvent.create(action, category).set(UsageEvent.CommonEventData.section_id, section.sectionId)
}
