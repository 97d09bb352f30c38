// Stands in for the API server's custom feed boards: a board's info (its sources, and its Inclusive and
// Exclusive filters as a filter tree), its save or creation, on the boards of the state (stubs/data.json "boards"),
// and the search of the sections a feed is built from (topics, RSS feeds, magazines, profiles).
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/** GET v1/customFeed/boardInfo?boardId=<id>: the board. */
internal fun StubServer.customFeedBoardInfo(request: RecordedRequest): MockResponse =
    board(request.requestUrl?.queryParameter("boardId"))?.let { json(customFeedBoardJson(it)) }
        ?: MockResponse().setResponseCode(404)

/**
 * POST v1/customFeed/saveBoard (JSON boardId, title, description, sources, filters, imageUrl, ranking): stores them,
 * raises the version, answers the board. Without a boardId it creates the board, and its section, for the signed-in user.
 */
internal fun StubServer.customFeedSaveBoard(request: RecordedRequest): MockResponse {
    val body = JsonParser.parseString(request.body.readUtf8()).asJsonObject
    val boardId = body["boardId"]?.takeIf { it.isJsonPrimitive }?.asString
    val board = if (boardId == null) customFeedNewBoard() else board(boardId) ?: return MockResponse().setResponseCode(404)
    val names = board.getAsJsonObject("names") ?: JsonObject().also { board.add("names", it) }
    fun ids(sources: List<JsonObject>) = JsonArray().apply {
        sources.forEach {
            add(it["remoteId"].asString)
            names.add(it["remoteId"].asString, JsonObject().apply { add("title", it["title"]); add("sourceType", it["type"]); add("imageUrl", it["imageUrl"]) })
        }
    }
    val filters = body.getAsJsonArray("filters").map { it.asJsonObject }
    board.add("title", body["title"])
    board.add("description", body["description"])
    board.add("sources", ids(body.getAsJsonArray("sources").map { it.asJsonObject }))
    board.add("inclusions", ids(filters.filter { it["filterType"].asString == "Inclusive" }))
    board.add("exclusions", ids(filters.filter { it["filterType"].asString == "Exclusive" }))
    board.add("imageUrl", body["imageUrl"])
    board.add("ranking", body["ranking"])
    sections().firstOrNull { it["remoteid"] == board["remoteid"] }?.add("title", body["title"])
    board.addProperty("version", board["version"].asInt + 1)
    return json(customFeedBoardJson(board))
}

/** GET v1/customFeed/searchSources?q=<text>: the topic, RSS feed, magazine and profile sections whose title or URL holds the text (all for none). */
internal fun StubServer.customFeedSearchSources(request: RecordedRequest): MockResponse {
    val query = request.requestUrl?.queryParameter("q").orEmpty().trim()
    val types = mapOf("topic" to "Topic", "rss" to "RssFeed", "magazine" to "Magazine", "profile" to "Profile")
    return json(JsonArray().apply {
        sections().filter { section ->
            section["feedType"].asString in types && listOf("title", "sourceURL").any { section[it]?.asString.orEmpty().contains(query, ignoreCase = true) }
        }.forEach { section ->
            add(JsonObject().apply {
                add("id", section["remoteid"])
                add("title", section["title"])
                addProperty("sourceType", types[section["feedType"].asString])
                items(section["remoteid"].asString).firstNotNullOfOrNull { it["image"] }?.let { add("imageUrl", imageJson(it.asString)["url"]) }
            })
        }
    })
}

/** POST v1/customFeed/addRssFeed?url=<feed URL>: an http(s) URL becomes an RSS feed section (kept once); anything else is refused. */
internal fun StubServer.customFeedAddRssFeed(request: RecordedRequest): MockResponse {
    val url = request.requestUrl?.queryParameter("url")?.trim()?.toHttpUrlOrNull()?.toString() ?: return MockResponse().setResponseCode(400)
    val feed = sections().firstOrNull { it["feedType"].asString == "rss" && it["sourceURL"]?.asString == url } ?: JsonObject().apply {
        addProperty("remoteid", "rss/$url")
        addProperty("title", url.toHttpUrl().host)
        addProperty("feedType", "rss")
        addProperty("service", "flipboard")
        addProperty("sourceURL", url)
        state.getAsJsonArray("sections").add(this)
    }
    return json(JsonObject().apply { add("id", feed["remoteid"]); add("title", feed["title"]); addProperty("sourceType", "RssFeed") })
}

/** A new board of the signed-in user, with its section. */
private fun StubServer.customFeedNewBoard(): JsonObject {
    val boards = state.getAsJsonArray("boards")
    val boardId = "b" + (200 + boards.size())
    val board = JsonObject().apply {
        addProperty("boardId", boardId)
        addProperty("remoteid", "board/$boardId")
        addProperty("owner", signedInUid)
        addProperty("version", 0)
    }
    boards.add(board)
    state.getAsJsonArray("sections").add(JsonObject().apply {
        listOf("remoteid", "boardId", "owner").forEach { add(it, board[it]) }
        addProperty("feedType", "board")
        addProperty("service", "flipboard")
        addProperty("customFeed", true)
    })
    return board
}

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
        add("imageUrl", board["imageUrl"])
        add("ranking", board["ranking"])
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
