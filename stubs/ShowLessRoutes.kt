// Stands in for the API server's show-less and report endpoints: the signed-in user's boards and their update
// (sources removed, exclusions added, on the state's "boards"), the user's followed sections (their "following")
// and unfollow, item flags ("flags") and the server config the app reads its legal page URLs from ("config").
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/** GET v1/curator/boards: the signed-in user's boards. */
internal fun StubServer.curatorBoards(request: RecordedRequest): MockResponse =
    boardsResponse(*objects("boards").filter { it["owner"]?.asString == signedInUid }.toTypedArray())

/** POST v1/curator/updateBoard (boardId, removeSections, addExclusions, version): edits the board at that version and raises it. */
internal fun StubServer.curatorUpdateBoard(request: RecordedRequest): MockResponse {
    val form = request.form()
    val board = board(form.value("boardId")) ?: return MockResponse().setResponseCode(404)
    if (form.value("version") != board["version"].asString) return MockResponse().setResponseCode(409)
    fun values(key: String) = form.filter { it.first == key }.map { it.second }
    board.add("sources", JsonArray().apply { board.getAsJsonArray("sources").map { it.asString }.minus(values("removeSections").toSet()).forEach { add(it) } })
    val exclusions = board.getAsJsonArray("exclusions")
    values("addExclusions").filter { id -> exclusions.none { it.asString == id } }.forEach { exclusions.add(it) }
    board.addProperty("version", board["version"].asInt + 1)
    return boardsResponse(board)
}

/** GET v1/users/sections: the sections the signed-in user follows. */
internal fun StubServer.usersSections(request: RecordedRequest): MockResponse =
    json(JsonArray().apply { following().forEach { id -> add(sections().firstOrNull { it["remoteid"] == id } ?: return@forEach) } })

/** POST v1/users/unfollow (section): the signed-in user no longer follows it. */
internal fun StubServer.usersUnfollow(request: RecordedRequest): MockResponse {
    following().remove(com.google.gson.JsonPrimitive(request.form().value("section")))
    return success()
}

/** POST v1/social/flagItem (oid, section, url, type): records the signed-in user's report of the item. */
internal fun StubServer.socialFlagItem(request: RecordedRequest): MockResponse {
    val form = request.form()
    userList("flags").add(JsonObject().apply { listOf("oid", "section", "type").forEach { addProperty(it, form.value(it)) } })
    return success()
}

/** GET v1/static/config: the server's config. */
internal fun StubServer.staticConfig(request: RecordedRequest): MockResponse = json(state.getAsJsonObject("config"))

/** The signed-in user's followed section ids. */
private fun StubServer.following(): JsonArray = signedInUser().let { it.getAsJsonArray("following") ?: JsonArray().also { list -> it.add("following", list) } }
