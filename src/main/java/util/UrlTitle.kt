package util

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * A display title for a web address: its host without a leading "www.", or null when the text is
 * not an http(s) address.
 */
val String.title: String?
    get() = toHttpUrlOrNull()?.host?.removePrefix("www.")
