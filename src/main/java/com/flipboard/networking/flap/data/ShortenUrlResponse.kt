/*
 * Both data and shortUrl are nullable, so callers must check each level.
 */
package com.flipboard.networking.flap.data

/** The answer of the URL shortener: `data.shortUrl` is the short link. */
class ShortenUrlResponse(val data: ShortUrl? = null) {
    class ShortUrl(val shortUrl: String? = null)
}
