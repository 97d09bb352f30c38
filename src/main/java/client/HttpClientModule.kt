/*
 * Builds a new HttpClient on every call, passing its three arguments through unchanged.
 */
package client

import android.content.Context
import android.content.SharedPreferences

object HttpClientModule {
    @JvmStatic
    fun create(context: Context, preferences: SharedPreferences, logger: (String) -> Unit): HttpClient =
        HttpClient(context, preferences, logger)
}
