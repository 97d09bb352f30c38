/*
 * Holds an action bar's state in properties that all use the changing delegate. That delegate
 * calls onChanged only when an assignment gives a different value, so assigning the current value
 * does nothing. ActionState is an inner class, so its properties call the outer instance's
 * onChanged. Each assignment fires on its own, so changing five fields can call the callback five
 * times.
 */
package flipboard.gui.section

import kotlin.properties.Delegates

/**
 * The state of each core action button of an item's action bar, and which set of buttons the
 * item's service gets ([type]). [onChanged] runs after any value changes.
 */
class CoreActionStates {
    /**
     * A no-op until a listener is set. Initial values do not call it, because the delegate fires
     * only on assignment.
     */
    var onChanged: () -> Unit = {}
    var type: Int by changing(DEFAULT)
    val likeState = ActionState()
    val commentState = ActionState()
    val shareState = ActionState()
    val urlShareState = ActionState()

    inner class ActionState {
        var isEnabled by changing(false)
        var isCountVisible by changing(false)
        var isAlternate by changing(false)
        var isSelected by changing(false)
        var count by changing(0)
    }

    /**
     * Values are compared with equals (!=), so assigning an equal value does not count as a
     * change.
     */
    private fun <T> changing(initial: T) = Delegates.observable(initial) { _, old, new -> if (old != new) onChanged() }

    companion object {
        const val DEFAULT = 0
        const val EXTERNAL = 1
        const val MASTODON = 2

        /** Flipboard items get the default buttons, ActivityPub items Mastodon's, others the external set. */
        fun fromServiceId(serviceId: String): Int = when (serviceId) {
            "flipboard" -> DEFAULT
            "activity" -> MASTODON
            else -> EXTERNAL
        }
    }
}
