/*
 * Builds a LoginSource from SharedPreferences, callable statically from Java.
 */
package api

import android.content.SharedPreferences

object PushModule {
    @JvmStatic
    fun create(preferences: SharedPreferences): LoginSource = LoginSource(preferences)
}
