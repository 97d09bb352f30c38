package flipboard.service

import flipboard.model.Magazine

/** What the server keeps for the signed-in user: their magazines, refreshed on demand. */
class UserState {
    var userid: String? = null
    val magazines: MutableList<Magazine> = mutableListOf()

    fun findMagazine(remoteId: String): Magazine? = magazines.firstOrNull { it.remoteid == remoteId }

    fun refresh() {
        throw NotImplementedError("J22")
    }

    fun clear() {
        userid = null
        magazines.clear()
    }
}
