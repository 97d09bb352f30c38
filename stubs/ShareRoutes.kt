// Stands in for the API server's URL shortener (one short URL per long URL, kept in state as "shortUrls") and an ad's metric URL.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/** POST v1/flipboard/shortenItem (url, oid): the short URL of an item's source, or with oid of the item itself; a blank url is refused. */
internal fun StubServer.shortenItem(request: RecordedRequest): MockResponse {
    val form = request.form()
    val url = form.value("url")?.takeIf { it.isNotBlank() } ?: return MockResponse().setResponseCode(400)
    return shortUrl(form.value("oid")?.let { url("/item/$it") } ?: url)
}

/** POST v1/flipboard/shortenSection (section, title, imageUrl): the short URL of a section. */
internal fun StubServer.shortenSection(request: RecordedRequest): MockResponse {
    val remoteId = request.form().value("section") ?: return MockResponse().setResponseCode(400)
    return shortUrl(url("/section/$remoteId"))
}

/** The short URL kept for [longUrl], made from a counter on its first request. */
private fun StubServer.shortUrl(longUrl: String): MockResponse {
    val shortUrls = state.getAsJsonObject("shortUrls") ?: JsonObject().also { state.add("shortUrls", it) }
    if (!shortUrls.has(longUrl)) shortUrls.addProperty(longUrl, url("/s/" + (shortUrls.size() + 1).toString(36)))
    return json(JsonObject().apply { add("data", JsonObject().apply { add("shortUrl", shortUrls[longUrl]) }) })
}

/** GET v1/ad/metric?event=<name>: an ad's metric hit, recorded in state ("adMetrics"). */
internal fun StubServer.adMetric(request: RecordedRequest): MockResponse {
    val hits = state.getAsJsonArray("adMetrics") ?: JsonArray().also { state.add("adMetrics", it) }
    hits.add(request.requestUrl?.queryParameter("event"))
    return MockResponse()
}
