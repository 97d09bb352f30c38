// Stands in for the API server's item actions: likes, bookmarks, follows of service users, boosts, and a
// magazine owner's pin, remove and cover; each kept in state (items, magazines, or the signed-in user's lists).
package stubs

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/** POST v1/social/like (oid, liked): sets the signed-in user's like of the item. */
internal fun StubServer.socialLike(request: RecordedRequest): MockResponse {
    val form = request.form()
    val item = objects("items").firstOrNull { it["socialActivityId"]?.asString == form.value("oid") } ?: return failure("No such item")
    val likes = item.getAsJsonArray("likes")
    likes.remove(JsonPrimitive(signedInUid))
    if (form.value("liked") == "true") likes.add(signedInUid)
    return success()
}

/** POST v1/social/bookmark (oid): adds the item to the signed-in user's bookmarks. */
internal fun StubServer.socialBookmark(request: RecordedRequest): MockResponse = toggleIn("bookmarks", request.form().value("oid"), true)

/** POST v1/social/unbookmark (oid): drops the item from the signed-in user's bookmarks. */
internal fun StubServer.socialUnbookmark(request: RecordedRequest): MockResponse = toggleIn("bookmarks", request.form().value("oid"), false)

/** POST v1/social/follow (serviceUserid..., service): the signed-in user follows those users, kept as "service/user/id". */
internal fun StubServer.socialFollow(request: RecordedRequest): MockResponse {
    val form = request.form()
    form.filter { it.first == "serviceUserid" }.forEach { toggleIn("follows", "${form.value("service")}/user/${it.second}", true) }
    return success()
}

/** POST v1/social/share (oid): the signed-in user boosts the item on its service. */
internal fun StubServer.socialShare(request: RecordedRequest): MockResponse = toggleIn("boosts", request.form().value("oid"), true)

/** POST v1/curator/pinItem (target, oid) and unpinItem (target): the item pinned to the top of the user's magazine. */
internal fun StubServer.pinItem(request: RecordedRequest): MockResponse {
    val form = request.form()
    val magazine = ownMagazine("magazineTarget", form.value("target")) ?: return failure("Not your magazine")
    form.value("oid")?.let { magazine.addProperty("pinned", it) } ?: magazine.remove("pinned")
    return success()
}

/** POST v1/curator/removeItem (section, oid): takes the item out of the user's magazine. */
internal fun StubServer.removeItem(request: RecordedRequest): MockResponse {
    val form = request.form()
    val magazine = ownMagazine("remoteid", form.value("section")) ?: return failure("Not your magazine")
    val item = objects("items").firstOrNull { it["id"].asString == form.value("oid") } ?: return failure("No such item")
    return if (item.getAsJsonArray("sections").remove(magazine["remoteid"])) success() else failure("Not in this magazine")
}

/** POST v1/curator/promoteToCover (section, oid): makes the item the cover of the user's magazine. */
internal fun StubServer.promoteToCover(request: RecordedRequest): MockResponse {
    val form = request.form()
    val magazine = ownMagazine("remoteid", form.value("section")) ?: return failure("Not your magazine")
    magazine.addProperty("cover", form.value("oid"))
    return success()
}

private fun StubServer.ownMagazine(key: String, value: String?): JsonObject? =
    objects("magazines").firstOrNull { it[key].asString == value && it["owner"].asString == signedInUid }

/** Adds [value] to (or drops it from) the signed-in user's list [key]. */
private fun StubServer.toggleIn(key: String, value: String?, add: Boolean): MockResponse {
    val list = userList(key)
    list.remove(JsonPrimitive(value ?: return failure("Missing value")))
    if (add) list.add(value)
    return success()
}
