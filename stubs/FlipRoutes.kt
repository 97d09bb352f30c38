// Stands in for the API server's sign-in, the signed-in user's magazines, flipping an item into a magazine,
// image upload and the confirmation email; all kept in the in-memory state.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

private fun StubServer.reply(success: Boolean, build: JsonObject.() -> Unit = {}) =
    json(JsonObject().apply { addProperty("success", success); build() })

private fun JsonObject.hasIn(key: String, value: String) = getAsJsonArray(key)?.any { it.asString == value } == true

/** POST v1/accounts/login: signs the stand-in's user in; answers its uid and name. */
internal fun StubServer.login(request: RecordedRequest): MockResponse = signedInUser().let { user ->
    reply(true) { add("uid", user["uid"]); add("name", user["name"]) }
}

/** GET v1/curator/magazines: the signed-in user's own magazines and those they contribute to. */
internal fun StubServer.userMagazines(request: RecordedRequest): MockResponse {
    val magazines = objects("magazines")
    fun list(filter: (JsonObject) -> Boolean) = JsonArray().apply { magazines.filter(filter).forEach { add(it) } }
    return json(JsonObject().apply {
        add("magazines", list { it["owner"].asString == signedInUid })
        add("contributorMagazines", list { it.hasIn("contributors", signedInUid) })
    })
}

/**
 * POST v1/social/flip (section, url, type, title, imageUrl, text): files the item with that URL (a new one when
 * none has it) under the magazine and records the flip with its caption. Only the owner or a contributor may flip;
 * a user whose email is not confirmed is refused with that email.
 */
internal fun StubServer.flip(request: RecordedRequest): MockResponse {
    val form = request.form()
    val magazine = objects("magazines").firstOrNull { it["remoteid"].asString == form.value("section") }
    if (magazine == null || (magazine["owner"].asString != signedInUid && !magazine.hasIn("contributors", signedInUid))) {
        return reply(false) { addProperty("message", "Not your magazine") }
    }
    val user = signedInUser()
    if (user["emailVerified"]?.asBoolean == false) return reply(false) { addProperty("code", "email_unverified"); add("email", user["email"]) }
    val url = form.value("url") ?: return reply(false) { addProperty("message", "Nothing to flip") }
    val items = state.getAsJsonArray("items")
    val item = items.map { it.asJsonObject }.firstOrNull { it["sourceURL"]?.asString == url } ?: JsonObject().apply {
        addProperty("id", "i" + (items.size() + 1))
        addProperty("type", form.value("type") ?: "post")
        addProperty("service", "flipboard")
        addProperty("title", form.value("title") ?: url)
        addProperty("sourceURL", url)
        listOf("sections", "likes", "comments", "flips").forEach { add(it, JsonArray()) }
        items.add(this)
    }
    if (!item.hasIn("sections", magazine["remoteid"].asString)) item.getAsJsonArray("sections").add(magazine["remoteid"])
    item.getAsJsonArray("flips").add(JsonObject().apply {
        addProperty("userid", signedInUid)
        add("magazineTarget", magazine["magazineTarget"])
        addProperty("text", form.value("text").orEmpty())
    })
    magazine.addProperty("updatedTime", System.currentTimeMillis())
    return reply(true)
}

/** POST v1/images/upload (the image bytes): keeps the image; answers the URL it is served at. */
internal fun StubServer.uploadImage(request: RecordedRequest): MockResponse {
    val images = state.getAsJsonArray("images")
    val id = "upload-" + (images.size() + 1)
    images.add(JsonObject().apply { addProperty("id", id); addProperty("png", Base64.getEncoder().encodeToString(request.body.readByteArray())) })
    return reply(true) { addProperty("url", url("/v1/image?id=$id")) }
}

/** POST v1/users/resendConfirmationEmail: sends the signed-in user's confirmation email again (counted in state). */
internal fun StubServer.resendConfirmationEmail(request: RecordedRequest): MockResponse {
    val sent = state.getAsJsonObject("confirmationEmails") ?: JsonObject().also { state.add("confirmationEmails", it) }
    sent.addProperty(signedInUid, (sent[signedInUid]?.asInt ?: 0) + 1)
    return reply(true)
}
