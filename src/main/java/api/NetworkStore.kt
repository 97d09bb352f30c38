/*
 * Wraps a SharedPreferences, kept private and fixed at construction.
 */
package api

import android.content.SharedPreferences

class NetworkStore(private val preferences: SharedPreferences)
