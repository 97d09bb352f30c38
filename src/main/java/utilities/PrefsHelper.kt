/*
 * Reads strings from the file named after the package plus "_preferences", the name
 * PreferenceManager uses for default preferences.
 */
package utilities

import android.content.Context

object PrefsHelper {
    /** A string of the app's default preferences, or null when unset. */
    fun getString(context: Context, key: String): String? =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE).getString(key, null)
}
