/*
 * Mirrors the server's user state. refresh fetches a fresh copy on an IO thread, then on the main
 * thread copies its userid and magazines into this instance; a failed fetch is only logged and
 * leaves everything as it was.
 */
package flipboard.service

import android.util.Log
import flipboard.model.Magazine
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/** What the server keeps for the signed-in user: their magazines, refreshed on demand. */
class UserState {
    var userid: String? = null
    val magazines: MutableList<Magazine> = mutableListOf()

    fun findMagazine(remoteId: String): Magazine? = magazines.firstOrNull { it.remoteid == remoteId }

    /** Loads the signed-in user's state from the server in the background; nothing while signed out. */
    fun refresh() {
        if (!FlipboardManager.instance.isLoggedIn) return
        FlipboardManager.instance.flapClient().api().userState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ update(it) }, { Log.w("UserState", "refresh failed", it) })
    }

    private fun update(fetched: UserState) {
        userid = fetched.userid
        // Cleared and refilled in place, because the list is a val that others may hold; a fetched
        // state with no magazines leaves it empty.
        magazines.clear()
        magazines += fetched.magazines
    }

    fun clear() {
        userid = null
        magazines.clear()
    }
}
