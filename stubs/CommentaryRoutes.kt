// Stands in for the API server's comment sheet endpoints: comment threads (paged), posting with the toxic-text
// check, removing, flagging, blocking and muting, comment likes, an item's likes and flips, and mention search,
// all on the items' "comments", "likes" and "flips" in state and the signed-in user's "blocked" and "mutes".
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.URLDecoder
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/** Comments per page of a thread. */
private const val PAGE = 3

/** GET v1/social/comments?root=<item's thread>[&thread=<one thread>&cursor=<offset>]: a page of each thread of the item. */
internal fun StubServer.socialComments(request: RecordedRequest): MockResponse {
    val url = request.requestUrl!!
    val item = itemOfThread(url.queryParameter("root")) ?: return MockResponse().setResponseCode(404)
    val only = url.queryParameter("thread")
    val start = url.queryParameter("cursor")?.toInt() ?: 0
    val threads = JsonArray()
    val root = item["socialActivityId"].asString
    // The item's own thread is always answered, empty or not, so a first comment has a thread to go to.
    (mapOf(root to emptyList<JsonObject>()) + visibleComments(item).groupBy { threadOf(item, it) })
        .filterKeys { only == null || it == only }.forEach { (id, all) ->
        val from = if (only == null) 0 else start
        threads.add(JsonObject().apply {
            addProperty("id", id)
            add("comments", JsonArray().apply { all.drop(from).take(PAGE).forEach { add(commentJson(item, it)) } })
            addProperty("count", all.size)
            if (from + PAGE < all.size) addProperty("cursor", (from + PAGE).toString())
        })
    }
    return json(JsonObject().apply { add("threads", threads) })
}

/** POST v1/social/reply (oid, text, replyTo, mentions, force): stores the comment, unless the user's email is unconfirmed or its text is toxic and not forced. */
internal fun StubServer.socialReply(request: RecordedRequest): MockResponse {
    val form = request.form()
    val thread = form.value("oid")
    val item = itemOfThread(thread) ?: return failure("No such thread")
    val text = form.value("text").orEmpty()
    if (text.isBlank()) return failure("Empty comment")
    if (signedInUser()["emailVerified"]?.asBoolean == false) {
        return json(JsonObject().apply { addProperty("success", false); addProperty("errorCode", "unverified") })
    }
    val toxic = state.getAsJsonArray("toxicWords").map { it.asString }.any { text.contains(it, ignoreCase = true) }
    if (toxic && form.value("force") != "true") return json(JsonObject().apply { addProperty("success", false); addProperty("errorCode", "toxic") })
    val ids = state.getAsJsonArray("items").flatMap { it.asJsonObject.getAsJsonArray("comments") }.map { it.asJsonObject["id"].asString.drop(1).toInt() }
    val comment = JsonObject().apply {
        addProperty("id", "c${(ids.maxOrNull() ?: 0) + 1}")
        addProperty("userid", signedInUid)
        addProperty("text", text)
        form.value("replyTo")?.let { addProperty("parentId", it) }
        if (thread != item["socialActivityId"].asString) addProperty("thread", "activity")
    }
    item.getAsJsonArray("comments").add(comment)
    return json(JsonObject().apply { addProperty("success", true); add("comment", commentJson(item, comment)) })
}

/** POST v1/social/removeComment (oid, commentid): removes the signed-in user's own comment. */
internal fun StubServer.socialRemoveComment(request: RecordedRequest): MockResponse {
    val form = request.form()
    val comments = itemOfThread(form.value("oid"))?.getAsJsonArray("comments") ?: return failure("No such thread")
    val comment = comments.firstOrNull { it.asJsonObject["id"].asString == form.value("commentid") }
        ?: return failure("No such comment")
    if (comment.asJsonObject["userid"].asString != signedInUid) return failure("Not your comment")
    comments.remove(comment)
    return success()
}

/** POST v1/social/flagComment (oid, commentid): records the report. */
internal fun StubServer.socialFlagComment(request: RecordedRequest): MockResponse {
    val form = request.form()
    if (itemOfThread(form.value("oid")) == null) return failure("No such thread")
    userList("reports").add(form.value("commentid"))
    return success()
}

/** POST v1/social/blockUser (serviceUserid, oid): the user's comments no longer show to the signed-in user. */
internal fun StubServer.socialBlockUser(request: RecordedRequest): MockResponse {
    val userId = request.form().value("serviceUserid") ?: return failure("No user")
    userList("blocked").add(userId)
    return success()
}

/** POST v1/users/negativePreferences (type, value, section, timestamp, undo): adds or, with undo, drops a mute of the signed-in user. */
internal fun StubServer.negativePreferences(request: RecordedRequest): MockResponse {
    val form = request.form()
    val mute = JsonObject().apply { addProperty("type", form.value("type")); addProperty("value", form.value("value")) }
    val mutes = userList("mutes")
    if (form.value("undo") == "true") mutes.remove(mute) else if (mute !in mutes) mutes.add(mute)
    return success()
}

/** POST v1/social/likeComment (commentid, liked): sets the signed-in user's like of a comment. */
internal fun StubServer.socialLikeComment(request: RecordedRequest): MockResponse {
    val form = request.form()
    val comment = state.getAsJsonArray("items").flatMap { it.asJsonObject.getAsJsonArray("comments") }.map { it.asJsonObject }
        .firstOrNull { it["id"].asString == form.value("commentid") } ?: return failure("No such comment")
    val likes = comment.getAsJsonArray("likes") ?: JsonArray().also { comment.add("likes", it) }
    likes.remove(com.google.gson.JsonPrimitive(signedInUid))
    if (form.value("liked") == "true") likes.add(signedInUid)
    return success()
}

/** GET v1/social/activity?oid=<item's thread>&type=likes|flips: who liked the item, or who flipped it and into which magazine. */
internal fun StubServer.socialActivity(request: RecordedRequest): MockResponse {
    val url = request.requestUrl!!
    val item = itemOfThread(url.queryParameter("oid")) ?: return MockResponse().setResponseCode(404)
    val out = JsonArray()
    when (url.queryParameter("type")) {
        "likes" -> item.getAsJsonArray("likes").forEach { out.add(authorJson(it.asString)) }
        "flips" -> item.getAsJsonArray("flips").map { it.asJsonObject }.forEach { flip ->
            val magazine = objects("magazines")
                .first { it["magazineTarget"].asString == flip["magazineTarget"].asString }
            out.add(authorJson(flip["userid"].asString).apply {
                addProperty("text", magazine["title"].asString)
                getAsJsonArray("sectionLinks").add(link(magazine["remoteid"].asString, "magazine", magazine["title"].asString))
            })
        }
        else -> return MockResponse().setResponseCode(400)
    }
    return json(out)
}

/** GET v1/social/mentions?q=<prefix>: the users whose username or name starts with the prefix. */
internal fun StubServer.socialMentions(request: RecordedRequest): MockResponse {
    val query = request.requestUrl?.queryParameter("q").orEmpty()
    val out = JsonArray()
    objects("users").filter { user -> listOf("username", "name").any { user[it].asString.startsWith(query, ignoreCase = true) } }.forEach { user ->
        out.add(JsonObject().apply {
            addProperty("id", user["uid"].asString)
            addProperty("remoteId", user["uid"].asString)
            addProperty("name", user["username"].asString)
            addProperty("url", "")
            addProperty("source", "flipboard")
        })
    }
    return json(out)
}

/** The item whose comment thread (its socialActivityId, or that id with "-activity" for its fediverse thread) is [thread]. */
private fun StubServer.itemOfThread(thread: String?): JsonObject? = objects("items")
    .firstOrNull { thread != null && thread.removeSuffix("-activity") == it["socialActivityId"]?.asString }

private fun threadOf(item: JsonObject, comment: JsonObject): String =
    item["socialActivityId"].asString + if (comment["thread"]?.asString == "activity") "-activity" else ""

/** The item's comments, less those of users the signed-in user blocked or muted. */
private fun StubServer.visibleComments(item: JsonObject): List<JsonObject> {
    val hidden = userList("blocked").map { it.asString } + userList("mutes").map { it.asJsonObject }
        .filter { it["type"].asString == "author" }.map { it["value"].asString }
    return item.getAsJsonArray("comments").map { it.asJsonObject }.filter { it["userid"].asString !in hidden }
}

/** A list of the signed-in user's, kept in state under [key]. */
internal fun StubServer.userList(key: String): JsonArray {
    val lists = state.getAsJsonObject(key) ?: JsonObject().also { state.add(key, it) }
    return lists.getAsJsonArray(signedInUid) ?: JsonArray().also { lists.add(signedInUid, it) }
}

/** A comment as the app reads it: its thread, author, whether the signed-in user may delete it, and its author's profile link. */
private fun StubServer.commentJson(item: JsonObject, comment: JsonObject) = authorJson(comment["userid"].asString).apply {
    val thread = threadOf(item, comment)
    addProperty("id", comment["id"].asString)
    addProperty("activityId", thread)
    comment["parentId"]?.let { add("parentId", it) }
    addProperty("service", if (thread.endsWith("-activity")) "activity" else item["service"].asString)
    addProperty("text", comment["text"].asString)
    addProperty("canDelete", comment["userid"].asString == signedInUid)
}

/** A user as the author of a comment, like or flip; the profile link's remote id is the user's profile section. */
private fun StubServer.authorJson(uid: String): JsonObject {
    val user = objects("users").first { it["uid"].asString == uid }
    return JsonObject().apply {
        addProperty("userId", uid)
        addProperty("service", "flipboard")
        addProperty("authorDisplayName", user["name"].asString)
        addProperty("authorUsername", user["username"].asString)
        add("sectionLinks", JsonArray().apply { add(link(profileLink(user)["remoteid"].asString, "profile", user["name"].asString)) })
    }
}

private fun link(remoteId: String, feedType: String, title: String) = JsonObject().apply {
    addProperty("remoteId", remoteId)
    addProperty("feedType", feedType)
    addProperty("title", title)
}

internal fun StubServer.success() = json(JsonObject().apply { addProperty("success", true) })

internal fun StubServer.failure(message: String) =
    json(JsonObject().apply { addProperty("success", false); addProperty("message", message) })

internal fun RecordedRequest.form(): List<Pair<String, String>> = body.readUtf8().split("&").filter { "=" in it }
    .map { field -> field.split("=", limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it[1] } }

internal fun List<Pair<String, String>>.value(key: String): String? = firstOrNull { it.first == key }?.second
