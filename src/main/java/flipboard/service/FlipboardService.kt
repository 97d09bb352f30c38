/*
 * Keeps the followed sections in memory and sends the user's section and content actions to the
 * FlapClient API on IO threads. refreshSections fills the list, and unfollow shrinks it at once,
 * before the server answers. Pin results come back through PinCallback on the main thread, while
 * mute and unmute calls are fire-and-forget.
 */
package flipboard.service

import com.flipboard.networking.flap.data.FlapResult
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import observers.ObserverAdapter

/**
 * The user's services and sections: which services are connected, the followed sections, and the
 * actions on them (pin, mute, unfollow). Feedback of those actions is posted on [feedbackEvents].
 */
class FlipboardService {
    /** The sections the user follows. */
    val sections: MutableList<Section> = mutableListOf()

    /**
     * A separate stream from EventBus.bus; observers of one don't see the other's events.
     */
    val feedbackEvents = EventStream<FeedbackEvent>()

    /** The current user's id. */
    val uid: String
        get() = FlipboardManager.instance.getUser().uid

    /**
     * Null is never connected and "flipboard" always is; any other service needs an account on the
     * current user.
     */
    fun isConnectedTo(service: String?): Boolean {
        if (service == null) return false
        return service == "flipboard" || FlipboardManager.instance.getUser().getAccount(service) != null
    }

    /**
     * Linear search by section id; with duplicates the first match is returned, and null when
     * there is none.
     */
    fun getSection(sectionId: String): Section? = sections.firstOrNull { it.getSectionId() == sectionId }

    /** Pins [itemId] to the top of the magazine; [callback] hears the outcome on the main thread. */
    fun pinItem(magazineTarget: String?, itemId: String, callback: PinCallback) {
        reportPin(FlipboardManager.instance.flapClient().api().pinItem(magazineTarget, itemId), callback)
    }

    fun unpinItem(magazineTarget: String?, callback: PinCallback) {
        reportPin(FlipboardManager.instance.flapClient().api().unpinItem(magazineTarget), callback)
    }

    /**
     * Failure covers both a result that is not a success and a request error; either way the
     * callback hears onFailure on the main thread.
     */
    private fun reportPin(request: Observable<FlapResult>, callback: PinCallback) {
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it.isSuccess()) callback.onSuccess() else callback.onFailure() }, { callback.onFailure() })
    }

    /** Mutes the domain for the user on the server. */
    fun muteDomain(domain: String?) {
        mute("domain", domain)
    }

    private fun mute(type: String, value: String?) {
        // Muting passes false as the last argument where unmuteDomains passes true; errors go to
        // the ObserverAdapter.
        FlipboardManager.instance.flapClient().api().negativePreferences(type, value, "", System.currentTimeMillis(), false)
            .subscribeOn(Schedulers.io()).subscribe(ObserverAdapter())
    }

    /** Drops the user's mutes of [domains] on the server. */
    fun unmuteDomains(domains: List<String?>) {
        // Null entries are dropped and each domain gets its own request, so an empty list sends
        // nothing.
        domains.filterNotNull().forEach {
            FlipboardManager.instance.flapClient().api().negativePreferences("domain", it, "", System.currentTimeMillis(), true)
                .subscribeOn(Schedulers.io()).subscribe(ObserverAdapter())
        }
    }

    /** Mutes the author (by user id, else username) for the user on the server. */
    fun muteAuthor(author: FeedSectionLink) {
        // When both userID and username are null, the request goes out with a null value.
        mute("author", author.userID ?: author.username)
    }

    /** Drops [section] from [sections] at once and from the server's; [onDone] runs once the server has it. */
    fun unfollow(section: Section, flush: Boolean, navFrom: String, adMetric: String?, onDone: (() -> Unit)?) {
        // Removal is local and immediate and matches by section id, so duplicates go too, even if
        // the server call later fails.
        sections.removeAll { it.getSectionId() == section.getSectionId() }
        // onDone runs only on completion, on the main thread; an error skips it.
        FlipboardManager.instance.flapClient().api().unfollow(section.getRemoteId(), navFrom).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doOnComplete { onDone?.invoke() }.subscribe(ObserverAdapter())
    }

    /** Replaces [sections] with the ones the server says the user follows. */
    fun refreshSections() {
        FlipboardManager.instance.flapClient().api().followedSections().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ followed ->
                sections.clear()
                // The list is cleared and then refilled from the reply on the main thread; a
                // failed request leaves it as it was.
                followed.mapTo(sections) { Section(it) }
            }, {})
    }

    /** Feedback on an action taken on an item, shown to the user by the item's screen. */
    class FeedbackEvent(val type: FeedbackType, val item: FeedItem)

    enum class FeedbackType { DISINTEREST, OFF_TOPIC, REPORT_PAYWALL, FLAGGED_ITEM, MUTED_ITEM, UNMUTED_SOURCE }

    interface PinCallback {
        fun onFailure()
        fun onSuccess()
    }
}
