/*
 * Holds a context, a ConfigStore and two separate SharedPreferences, all private and fixed at
 * construction.
 */
package api

import android.content.Context
import android.content.SharedPreferences

class ApiService(
    private val context: Context,
    private val configStore: ConfigStore,
    private val sharedPreferences: SharedPreferences,
    private val settingsPreferences: SharedPreferences,
)
