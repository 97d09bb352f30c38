/*
 * Reads FlipboardManager.instance when create runs, so the manager must already exist; each call
 * wraps its preferences anew.
 */
package flipboard.injection

import flipboard.service.FlipboardManager
import preferences.UserSharedPreferences

/** Where the magazine picker keeps its sort: the user's preferences. */
object PickerSortProvider {
    @JvmStatic
    fun create(): UserSharedPreferences = UserSharedPreferences(FlipboardManager.instance.sharedPrefs())
}
