package invites

import android.app.Activity
import flipboard.model.Invite

/** Holds the contributor invites the user opened, by id, and accepts them. */
class InviteService private constructor() {
    private val invites = mutableMapOf<String, Invite>()

    fun getInvite(inviteId: String): Invite? = synchronized(invites) { invites[inviteId] }

    fun removeInvite(inviteId: String) {
        synchronized(invites) { invites.remove(inviteId) }
    }

    /** Accepts the invite [inviteToken] to [magazineTarget]; blocks, so call it off the main thread. */
    fun acceptInvite(activity: Activity, magazineTarget: String, inviteToken: String): AcceptInviteResult? {
        throw NotImplementedError("J22")
    }

    companion object {
        private val instance = InviteService()

        fun get(): InviteService = instance
    }
}
