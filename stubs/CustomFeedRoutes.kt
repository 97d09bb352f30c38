// Stands in for the API server's custom feed boards: a board's info (its sources, and its Inclusive and
// Exclusive filters as a filter tree) and its save, on the boards of the state (stubs/data.json "boards").
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/** GET v1/customFeed/boardInfo?boardId=<id>: the board. */
internal fun StubServer.customFeedBoardInfo(request: RecordedRequest): MockResponse =
    customFeedBoard(request.requestUrl?.queryParameter("boardId"))?.let { json(customFeedBoardJson(it)) }
        ?: MockResponse().setResponseCode(404)

/** POST v1/customFeed/saveBoard (JSON boardId, title, description, sources, filters): stores them, raises the version, answers the board. */
internal fun StubServer.customFeedSaveBoard(request: RecordedRequest): MockResponse {
    val body = JsonParser.parseString(request.body.readUtf8()).asJsonObject
    val board = customFeedBoard(body["boardId"]?.asString) ?: return MockResponse().setResponseCode(404)
    val names = board.getAsJsonObject("names") ?: JsonObject().also { board.add("names", it) }
    fun ids(sources: List<JsonObject>) = JsonArray().apply {
        sources.forEach {
            add(it["remoteId"].asString)
            names.add(it["remoteId"].asString, JsonObject().apply { add("title", it["title"]); add("sourceType", it["type"]) })
        }
    }
    val filters = body.getAsJsonArray("filters").map { it.asJsonObject }
    board.add("title", body["title"])
    board.add("description", body["description"])
    board.add("sources", ids(body.getAsJsonArray("sources").map { it.asJsonObject }))
    board.add("inclusions", ids(filters.filter { it["filterType"].asString == "Inclusive" }))
    board.add("exclusions", ids(filters.filter { it["filterType"].asString == "Exclusive" }))
    board.addProperty("version", board["version"].asInt + 1)
    return json(customFeedBoardJson(board))
}

private fun StubServer.customFeedBoard(boardId: String?): JsonObject? =
    state.getAsJsonArray("boards").map { it.asJsonObject }.firstOrNull { it["boardId"].asString == boardId }

/** The board as the app reads it: its sources as entries, an AND of its inclusions (ANY) and exclusions (NONE), and the sections they name. */
private fun StubServer.customFeedBoardJson(board: JsonObject): JsonObject {
    fun ids(key: String) = board.getAsJsonArray(key)?.map { it.asString }.orEmpty()
    fun group(operator: String, key: String) = JsonObject().apply {
        addProperty("operator", operator)
        add("sectionIds", JsonArray().apply { ids(key).forEach { add(it) } })
    }
    return JsonObject().apply {
        add("title", board["title"])
        add("description", board["description"])
        add("items", JsonArray().apply {
            ids("sources").forEach { add(customFeedSection(board, it).apply { addProperty("type", "source"); addProperty("remoteId", it) }) }
        })
        add("rootGroup", JsonObject().apply {
            addProperty("operator", "AND")
            add("children", JsonArray().apply { add(group("ANY", "inclusions")); add(group("NONE", "exclusions")) })
        })
        add("sectionLookup", JsonArray().apply {
            (ids("inclusions") + ids("exclusions")).forEach { add(customFeedSection(board, it).apply { addProperty("id", it) }) }
        })
    }
}

/** A source's title and type: as last saved on the board, else the section's own, else named by its id. */
private fun StubServer.customFeedSection(board: JsonObject, id: String): JsonObject =
    board.getAsJsonObject("names")?.getAsJsonObject(id)?.deepCopy() ?: JsonObject().apply {
        addProperty("title", sections().firstOrNull { it["remoteid"].asString == id }?.get("title")?.asString ?: id)
        addProperty("sourceType", id.substringBefore('/').replaceFirstChar(Char::uppercase))
    }
