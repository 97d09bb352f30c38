package flipboard.gui.section

/**
 * The state of each core action button of an item's action bar, and which set of buttons the
 * item's service gets ([type]).
 */
class CoreActionStates {
    var type: Int = DEFAULT
    val likeState = ActionState()
    val commentState = ActionState()
    val shareState = ActionState()
    val urlShareState = ActionState()

    class ActionState {
        var isEnabled = false
        var isCountVisible = false
        var isAlternate = false
        var isSelected = false
        var count = 0
    }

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
