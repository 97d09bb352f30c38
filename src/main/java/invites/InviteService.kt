/*
 * Keeps one shared cache of invites keyed by id, guarded by the map's lock and filled when a
 * fetched invite arrives. It also offers a blocking accept call.
 */
package invites

import android.app.Activity
import flipboard.model.Invite
import flipboard.service.FlipboardManager
import io.reactivex.rxjava3.core.Observable

/** Holds the contributor invites the user opened, by id, and accepts them. */
class InviteService private constructor() {
    private val invites = mutableMapOf<String, Invite>()

    /**
     * Nothing is cached until a fetchInvite result is observed; an id that was never fetched gives
     * null.
     */
    fun getInvite(inviteId: String): Invite? = synchronized(invites) { invites[inviteId] }

    fun removeInvite(inviteId: String) {
        synchronized(invites) { invites.remove(inviteId) }
    }

    /** Fetches the invite [inviteId] from the server and keeps it, as opening its link does. */
    fun fetchInvite(inviteId: String): Observable<Invite> =
        FlipboardManager.instance.flapClient().api().invite(inviteId).doOnNext { synchronized(invites) { invites[inviteId] = it } }

    /** Accepts the invite [inviteToken] to [magazineTarget]; blocks, so call it off the main thread. Null when the server can't be reached. */
    fun acceptInvite(activity: Activity, magazineTarget: String, inviteToken: String): AcceptInviteResult? = try {
        // blockingFirst waits for the first result and throws on an error or an empty stream.
        // Those runtime exceptions are caught below and turned into null.
        val result = FlipboardManager.instance.flapClient().api().acceptInvite(magazineTarget, inviteToken).blockingFirst()
        AcceptInviteResult(result.isSuccess(), result.message)
    } catch (e: RuntimeException) {
        null
    }

    companion object {
        /**
         * Created once with the class, so get always returns this same instance.
         */
        private val instance = InviteService()

        fun get(): InviteService = instance
    }
}
