/*
 * Turns section and item context into event data in one place, so callers only name the category
 * and action.
 */
package flipboard.toolbox.usage

import flipboard.model.FeedItem
import flipboard.service.Section

/** Builds the usage events of an item (in a section) and of a flip, with their common data. */
object UsageEventFactory {
    /**
     * JvmOverloads gives Java callers versions without service and position.
     */
    @JvmStatic
    @JvmOverloads
    fun create(
        category: UsageEvent.EventCategory,
        action: UsageEvent.EventAction,
        section: Section?,
        item: FeedItem?,
        service: String? = null,
        position: Int = -1,
    ): UsageEvent {
        val event = UsageEvent.create(action, category)
        // Each piece of context is added only when known; a null section or item leaves its keys
        // unset.
        section?.let { event[UsageEvent.CommonEventData.section_id] = it.getRemoteId() }
        item?.let {
            event[UsageEvent.CommonEventData.item_type] = it.getType()
            event[UsageEvent.CommonEventData.item_id] = it.getId()
        }
        service?.let { event[UsageEvent.CommonEventData.service] = it }
        // A negative position, the default -1, means none: position 0 is recorded, but -1 is not.
        if (position >= 0) event[UsageEvent.CommonEventData.position] = position
        return event
    }

    /** The event of a flip started from the given section and item (both may be unknown). */
    @JvmStatic
    fun createFlipEvent(section: Section?, item: FeedItem?, navFrom: String): UsageEvent =
        create(UsageEvent.EventCategory.item, UsageEvent.EventAction.flip, section, item).set(UsageEvent.CommonEventData.nav_from, navFrom)
}
