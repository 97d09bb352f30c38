/*
 * Opens the private preferences file named shared; each file name is a separate store.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

object SharedPrefsModule {
    @JvmStatic
    fun create(context: Context): SharedPreferences =
        context.getSharedPreferences("shared", Context.MODE_PRIVATE)
}
