/*
 * Keeps a Context, SharedPreferences and a logging function given at construction.
 */
package client

import android.content.Context
import android.content.SharedPreferences

class HttpClient(
    private val context: Context,
    private val preferences: SharedPreferences,
    private val logger: (String) -> Unit,
)
