/*
 * Defines the analytics event record together with the enums that name its categories, actions,
 * data keys and some data values. An event only gathers data until it is submitted.
 */
package flipboard.toolbox.usage

/**
 * One analytics event: an action in a category, with data keyed by [CommonEventData]. Built with
 * [create] or [UsageEventFactory], filled with [set], and handed to [UsageManager] by [submit].
 */
class UsageEvent private constructor(
    val action: EventAction,
    val category: EventCategory,
) {
    /**
     * The linked map keeps keys in the order first set; setting a key again overwrites its value
     * without moving it.
     */
    val data: MutableMap<CommonEventData, Any?> = linkedMapOf()

    /**
     * Returns the same event so sets can be chained, and lets Kotlin write event[key] = value.
     */
    operator fun set(key: CommonEventData, value: Any?): UsageEvent {
        data[key] = value
        return this
    }

    fun submit() {
        submit(false)
    }

    /** Records the event; with [flush] the pending events are sent at once. */
    fun submit(flush: Boolean) {
        UsageManager.submit(this, flush)
    }

    enum class EventCategory { general, item, magazine, section, social, user_comm }

    enum class EventAction {
        accept_contributor_invite, associate_board, create_board, edit_magazine, enter, exit, flip, report, share, show_hidden_comment,
        show_less, social_card_view, social_flips, social_likes, tap_comment, tap_fast_section_switcher,
        tap_item_overflow, tap_report, tap_share, tap_show_less, tap_view_on_web,
    }

    enum class CommonEventData {
        accept, item_id, item_type, magazine_id, method, nav_from, position, promoted, section_id, service,
        success, target_id, type,
    }

    /**
     * Values of this and EventDataType are what MagazineActions stores under the method and type
     * keys.
     */
    enum class MethodEventData { overflow_menu }

    enum class EventDataType { dialog, edit_sources, private_mag, public_mag }

    enum class ItemType { toxic_warning_dialog }

    companion object {
        @JvmStatic
        fun create(action: EventAction, category: EventCategory): UsageEvent = UsageEvent(action, category)
    }
}
