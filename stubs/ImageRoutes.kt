// Stands in for the API server's image host: serves the image bytes the stand-in holds (stubs/data.json "images").
package stubs

import com.google.gson.JsonObject
import java.util.Base64
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/** The PNG bytes of the image [id], or null when the stand-in holds none. */
fun StubServer.imageBytes(id: String): ByteArray? =
    objects("images").firstOrNull { it["id"].asString == id }
        ?.let { Base64.getDecoder().decode(it["png"].asString) }

/** An item's image as the app reads it: the URL this stand-in serves the image [id] at. */
internal fun StubServer.imageJson(id: String): JsonObject = JsonObject().apply { addProperty("url", url("/v1/image?id=$id")) }

/** GET v1/image?id=<id>: the image's PNG bytes. */
internal fun StubServer.image(request: RecordedRequest): MockResponse {
    val bytes = request.requestUrl?.queryParameter("id")?.let { imageBytes(it) } ?: return MockResponse().setResponseCode(404)
    return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(bytes))
}
