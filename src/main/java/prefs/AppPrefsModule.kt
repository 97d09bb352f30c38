/*
 * Opens the private preferences file named app.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

object AppPrefsModule {
    @JvmStatic
    fun create(context: Context): SharedPreferences =
        context.getSharedPreferences("app", Context.MODE_PRIVATE)
}
