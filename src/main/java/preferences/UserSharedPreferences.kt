/*
 * Reads and writes int settings stored under UserPreferenceKey entry names.
 */
package preferences

import android.content.SharedPreferences

/**
 * The user's own settings, kept in [prefs] under the names of [UserPreferenceKey].
 */
class UserSharedPreferences(private val prefs: SharedPreferences) {

    fun getInt(key: UserPreferenceKey, defaultValue: Int): Int = prefs.getInt(key.name, defaultValue)

    /**
     * apply updates memory at once and writes to disk in the background.
     */
    fun putInt(key: UserPreferenceKey, value: Int) {
        prefs.edit().putInt(key.name, value).apply()
    }
}
