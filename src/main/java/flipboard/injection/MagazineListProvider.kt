/*
 * refresh must be called from a coroutine, because the server call suspends. It replaces both user
 * lists wholesale, clearing each and then adding the server's entries.
 */
package flipboard.injection

import com.flipboard.networking.FlipApi
import flipboard.service.FlipboardManager

/** Loads the signed-in user's magazine lists (own and contributed to) from the server into the user state. */
class MagazineListProvider {
    suspend fun refresh() {
        val manager = FlipboardManager.instance
        // If this request throws, refresh exits before either list is cleared, so the previous
        // lists stay as they were.
        val response = manager.retrofit().create(FlipApi::class.java).magazines()
        manager.user.magazines.apply { clear(); addAll(response.magazines) }
        manager.user.contributorMagazines.apply { clear(); addAll(response.contributorMagazines) }
    }

    companion object {
        @JvmStatic
        fun create(): MagazineListProvider = MagazineListProvider()
    }
}
