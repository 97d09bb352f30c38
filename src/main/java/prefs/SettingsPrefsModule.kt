/*
 * Opens the private preferences file named settings; repeated calls share one instance.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

object SettingsPrefsModule {
    @JvmStatic
    fun create(context: Context): SharedPreferences =
        context.getSharedPreferences("settings", Context.MODE_PRIVATE)
}
