/*
 * Resolves the API base URL, looking it up again on each call to baseUrl.
 */
package com.flipboard.networking

import android.content.Context

/**
 * Where the API clients send their requests. The base URL is a setting: the "flap_base_url" key
 * of the "network_settings" preferences, or else the `flap.base_url` system property.
 */
object NetworkSettings {
    const val PREFS_NAME = "network_settings"
    const val KEY_BASE_URL = "flap_base_url"
    const val PROPERTY_BASE_URL = "flap.base_url"

    fun baseUrl(context: Context): String {
        val fromPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_BASE_URL, null)
        // The preference wins over the property; with neither set, baseUrl throws
        // IllegalStateException naming both sources.
        return fromPrefs ?: System.getProperty(PROPERTY_BASE_URL)
            ?: throw IllegalStateException("No API base URL: set $KEY_BASE_URL in $PREFS_NAME or -D$PROPERTY_BASE_URL")
    }
}
