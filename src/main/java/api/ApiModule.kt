/*
 * Builds an ApiService from a context, a ConfigStore and two SharedPreferences, passed on in the
 * same order, through a static factory callable from Java.
 */
package api

import android.content.Context
import android.content.SharedPreferences

object ApiModule {
    @JvmStatic
    fun create(
        context: Context,
        configStore: ConfigStore,
        sharedPreferences: SharedPreferences,
        settingsPreferences: SharedPreferences,
    ): ApiService = ApiService(context, configStore, sharedPreferences, settingsPreferences)
}
