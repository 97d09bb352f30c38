/*
 * Wraps the given shared preferences in a new NetworkStore on each call.
 */
package flipboard.injection

import android.content.SharedPreferences
import api.NetworkStore

object NetworkPrefsFactory {
    @JvmStatic
    fun create(preferences: SharedPreferences): NetworkStore = NetworkStore(preferences)
}
