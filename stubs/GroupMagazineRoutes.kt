// Stands in for the API server's group magazines: the signed-in user's state (the magazines they own or contribute
// to), leaving a magazine as contributor, contributor invites (state "invites") and topical boards (created, and
// magazines added to them); all kept in the in-memory state.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

private fun StubServer.magazine(target: String?) = objects("magazines").firstOrNull { it["magazineTarget"].asString == target }

private fun JsonObject.contributors() = getAsJsonArray("contributors") ?: JsonArray().also { add("contributors", it) }

/** GET v1/users/state: the signed-in user's id and the magazines they own or contribute to, under their "auth/" ids; a private one is not visible to its readers. */
internal fun StubServer.userState(request: RecordedRequest): MockResponse = json(JsonObject().apply {
    addProperty("userid", signedInUid)
    add("magazines", JsonArray().apply {
        objects("magazines").filter { it["owner"].asString == signedInUid || it.getAsJsonArray("contributors")?.contains(JsonPrimitive(signedInUid)) == true }.forEach {
            add(JsonObject().apply {
                addProperty("remoteid", "auth/" + it["remoteid"].asString)
                add("magazineTarget", it["magazineTarget"])
                add("title", it["title"])
                add("author", JsonObject().apply { add("userid", it["owner"]) })
                addProperty("isMagazineVisible", it["private"]?.asBoolean != true)
            })
        }
    })
})

/** POST v1/curator/removeContributor (target, contributorid): the owner, or the contributor themself, drops a contributor. */
internal fun StubServer.removeContributor(request: RecordedRequest): MockResponse {
    val form = request.form()
    val magazine = magazine(form.value("target")) ?: return failure("No such magazine")
    val contributor = form.value("contributorid") ?: return failure("No contributor")
    if (signedInUid != contributor && signedInUid != magazine["owner"].asString) return failure("Not allowed")
    return if (magazine.contributors().remove(JsonPrimitive(contributor))) success() else failure("Not a contributor")
}

/** Why an invite can no longer be accepted, or null. */
private fun inviteFailure(invite: JsonObject): String? = when {
    invite["expired"]?.asBoolean == true -> "This invite has expired."
    invite.has("acceptedBy") -> "This invite was already accepted."
    else -> null
}

/** GET v1/curator/invite?id=<id>: the invite with its magazine's title, and why it fails once expired or used. */
internal fun StubServer.invite(request: RecordedRequest): MockResponse {
    val invite = objects("invites").firstOrNull { it["id"].asString == request.requestUrl?.queryParameter("id") }
        ?: return MockResponse().setResponseCode(404)
    return json(JsonObject().apply {
        add("title", magazine(invite["magazineTarget"].asString)?.get("title"))
        add("magazineTarget", invite["magazineTarget"])
        add("inviteToken", invite["token"])
        addProperty("inviteFailureMessage", inviteFailure(invite))
    })
}

/** POST v1/curator/acceptInvite (target, token): makes the signed-in user a contributor of the magazine; an invite is used once. */
internal fun StubServer.acceptInvite(request: RecordedRequest): MockResponse {
    val form = request.form()
    val invite = objects("invites").firstOrNull { it["token"].asString == form.value("token") && it["magazineTarget"].asString == form.value("target") }
        ?: return failure("This invite is not valid.")
    inviteFailure(invite)?.let { return failure(it) }
    invite.addProperty("acceptedBy", signedInUid)
    magazine(form.value("target"))!!.contributors().add(signedInUid)
    return success()
}

/** The boards as the board calls answer them, each with its root topic. */
private fun StubServer.boardResults(boards: List<JsonObject>) = json(JsonObject().apply {
    add("results", JsonArray().apply {
        boards.forEach { board ->
            add(JsonObject().apply {
                listOf("boardId", "remoteid", "title", "version").forEach { add(it, board[it]) }
                addProperty("feedType", "board")
                board["rootTopic"]?.let { add("rootTopic", JsonObject().apply { add("remoteid", it) }) }
            })
        }
    })
})

/** GET v1/boards/all: the signed-in user's boards. */
internal fun StubServer.allBoards(request: RecordedRequest): MockResponse =
    boardResults(objects("boards").filter { it["owner"].asString == signedInUid })

/** POST v1/boards/create (title, rootTopic, topics): a new board of the signed-in user with those topics as sources. */
internal fun StubServer.createBoard(request: RecordedRequest): MockResponse {
    val form = request.form()
    val boardId = "b" + (200 + objects("boards").size)
    val board = JsonObject().apply {
        addProperty("boardId", boardId)
        addProperty("remoteid", "board/$boardId")
        addProperty("title", form.value("title"))
        addProperty("owner", signedInUid)
        addProperty("version", 1)
        addProperty("rootTopic", form.value("rootTopic"))
        add("sources", JsonArray().apply { form.filter { it.first == "topics" }.forEach { add(it.second) } })
        add("exclusions", JsonArray())
    }
    state.getAsJsonArray("boards").add(board)
    return boardResults(listOf(board))
}

/** POST v1/boards/addMagazines (boardId: the board's remote id, magazines, version): adds the magazines, raises the version. */
internal fun StubServer.addMagazinesToBoard(request: RecordedRequest): MockResponse {
    val form = request.form()
    val board = objects("boards").firstOrNull { it["remoteid"].asString == form.value("boardId") } ?: return failure("No such board")
    val magazines = board.getAsJsonArray("magazines") ?: JsonArray().also { board.add("magazines", it) }
    form.filter { it.first == "magazines" }.forEach { magazines.add(it.second) }
    board.addProperty("version", board["version"].asInt + 1)
    return boardResults(listOf(board))
}
