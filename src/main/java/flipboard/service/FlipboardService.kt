package flipboard.service

import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink

/**
 * The user's services and sections: which services are connected, the followed sections, and the
 * actions on them (pin, mute, unfollow). Feedback of those actions is posted on [feedbackEvents].
 */
class FlipboardService {
    /** The sections the user follows. */
    val sections: MutableList<Section> = mutableListOf()

    val feedbackEvents = EventStream<FeedbackEvent>()

    /** The current user's id. */
    val uid: String
        get() = FlipboardManager.instance.getUser().uid

    fun isConnectedTo(service: String?): Boolean {
        if (service == null) return false
        return service == "flipboard" || FlipboardManager.instance.getUser().getAccount(service) != null
    }

    fun getSection(sectionId: String): Section? = sections.firstOrNull { it.getSectionId() == sectionId }

    fun pinItem(magazineTarget: String?, itemId: String, callback: PinCallback) {
        throw NotImplementedError("J17")
    }

    fun unpinItem(magazineTarget: String?, callback: PinCallback) {
        throw NotImplementedError("J17")
    }

    fun muteDomain(domain: String?) {
        throw NotImplementedError("J17")
    }

    fun unmuteDomains(domains: List<String?>) {
        throw NotImplementedError("J18")
    }

    fun muteAuthor(author: FeedSectionLink) {
        throw NotImplementedError("J17")
    }

    fun unfollow(section: Section, flush: Boolean, navFrom: String, adMetric: String?, onDone: (() -> Unit)?) {
        throw NotImplementedError("J18")
    }

    /** Feedback on an action taken on an item, shown to the user by the item's screen. */
    class FeedbackEvent(val type: FeedbackType, val item: FeedItem)

    enum class FeedbackType { DISINTEREST, OFF_TOPIC, REPORT_PAYWALL, FLAGGED_ITEM, MUTED_ITEM, UNMUTED_SOURCE }

    interface PinCallback {
        fun onFailure()
        fun onSuccess()
    }
}
