// Stands in for the API server's parts behind a section's content guide: a section's metadata, a board's info and its
// sources (added and removed against the board's version), a board's content guide, a magazine's contributors, the
// follower metric of a section, the groups beside a section and the source search, all from the state (stubs/data.json).
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/** The metadata sent with a section's feed: kind, owner and their profile link, magazine target and contributors, profile item. */
internal fun StubServer.sectionMetadata(section: JsonObject): JsonObject = JsonObject().apply {
    val remoteId = section["remoteid"].asString
    addProperty("bagBoard", section["bagBoard"]?.asBoolean == true)
    add("profileItem", JsonObject().apply { addProperty("socialActivityId", remoteId) })
    objects("magazines").firstOrNull { it["remoteid"].asString == remoteId }?.let {
        add("magazineTarget", it["magazineTarget"])
        addProperty("magazineContributorsCanInviteOthers", it["contributorsCanInvite"]?.asBoolean == true)
        add("commentaries", JsonArray().apply {
            it.getAsJsonArray("contributors")?.forEach { uid -> add(JsonObject().apply { addProperty("type", "contributor"); add("userid", uid) }) }
        })
    }
    val owner = guideUser(section["owner"]?.asString) ?: return@apply
    add("owner", owner["uid"])
    add("authorDisplayName", owner["name"])
    add("profileSectionLink", profileLink(owner))
}

/** GET v1/curator/boardInfo?boardId=<id>: the board with its sources as subsections. */
internal fun StubServer.curatorBoardInfo(request: RecordedRequest): MockResponse =
    board(request.requestUrl?.queryParameter("boardId"))?.let { boardsResponse(it) } ?: MockResponse().setResponseCode(404)

/** POST v1/curator/addSourceToBoard (boardId, source, version): adds the source to the board. */
internal fun StubServer.addSourceToBoard(request: RecordedRequest): MockResponse = editBoardSources(request, true)

/** POST v1/curator/removeSourceFromBoard (boardId, source, version): removes the source from the board. */
internal fun StubServer.removeSourceFromBoard(request: RecordedRequest): MockResponse = editBoardSources(request, false)

/** An edit made against an older version than the board's is refused (409); a kept edit raises the version. */
private fun StubServer.editBoardSources(request: RecordedRequest, add: Boolean): MockResponse {
    val form = request.form()
    val board = board(form.value("boardId")) ?: return MockResponse().setResponseCode(404)
    val source = form.value("source") ?: return MockResponse().setResponseCode(400)
    if (form.value("version") != board["version"].asString) return MockResponse().setResponseCode(409)
    val sources = board.getAsJsonArray("sources").map { it.asString }.filter { it != source } + listOfNotNull(source.takeIf { add })
    board.add("sources", JsonArray().apply { sources.forEach { add(it) } })
    board.addProperty("version", board["version"].asInt + 1)
    return boardsResponse(board)
}

/** GET v1/content/contentGuide?section=<board remoteid>: the board's sources, grouped by their kind. */
internal fun StubServer.contentGuide(request: RecordedRequest): MockResponse {
    val board = objects("boards").firstOrNull { it["remoteid"].asString == request.requestUrl?.queryParameter("section") }
        ?: return MockResponse().setResponseCode(404)
    val groups = board.getAsJsonArray("sources").map { guideSection(it.asString) }.groupBy { it["feedType"].asString }
    return json(JsonObject().apply {
        add("groups", JsonArray().apply {
            groups.forEach { (kind, sections) ->
                add(JsonObject().apply {
                    addProperty("title", kind.replaceFirstChar(Char::uppercase) + "s")
                    add("sections", JsonArray().apply { sections.forEach { add(it) } })
                })
            }
        })
    })
}

/** GET v1/curator/magazineContributors?target=<remoteid>: the owner and the contributors of a magazine. */
internal fun StubServer.magazineContributors(request: RecordedRequest): MockResponse =
    guideMagazine(request.requestUrl?.queryParameter("target"))?.let { contributorsResponse(it) } ?: MockResponse().setResponseCode(404)

/** POST v1/curator/removeMagazineContributor (section, userid): the owner drops a contributor; answers the contributors left. */
internal fun StubServer.removeMagazineContributor(request: RecordedRequest): MockResponse {
    val form = request.form()
    val magazine = guideMagazine(form.value("section")) ?: return MockResponse().setResponseCode(404)
    if (magazine["owner"].asString != signedInUid) return MockResponse().setResponseCode(403)
    magazine.getAsJsonArray("contributors")?.remove(com.google.gson.JsonPrimitive(form.value("userid")))
    return contributorsResponse(magazine)
}

/** POST v1/curator/inviteContributors (target): a new invite to the magazine, kept in "invites"; answers its link. */
internal fun StubServer.inviteContributors(request: RecordedRequest): MockResponse {
    val target = request.form().value("target")
    if (objects("magazines").none { it["magazineTarget"].asString == target }) return MockResponse().setResponseCode(404)
    val invites = state.getAsJsonArray("invites") ?: JsonArray().also { state.add("invites", it) }
    val id = "inv" + (invites.size() + 1)
    invites.add(JsonObject().apply {
        addProperty("id", id); addProperty("magazineTarget", target); addProperty("token", "t-$id"); addProperty("from", signedInUid)
    })
    return json(JsonObject().apply { addProperty("inviteUrl", url("/invite/$id")) })
}

private fun StubServer.guideMagazine(remoteId: String?): JsonObject? = objects("magazines").firstOrNull { it["remoteid"].asString == remoteId }

private fun StubServer.contributorsResponse(magazine: JsonObject): MockResponse {
    val people = listOf("owner" to magazine["owner"].asString) +
        (magazine.getAsJsonArray("contributors")?.map { "contributor" to it.asString }.orEmpty())
    return json(JsonObject().apply {
        add("contributors", JsonArray().apply {
            people.forEach { (type, uid) ->
                val user = guideUser(uid) ?: return@forEach
                add(JsonObject().apply {
                    addProperty("type", type)
                    add("userid", user["uid"])
                    addProperty("service", "flipboard")
                    add("authorDisplayName", user["name"])
                    add("authorUsername", user["username"])
                    user["description"]?.let { add("authorDescription", it) }
                    add("sectionLinks", JsonArray().apply { add(profileLink(user)) })
                })
            }
        })
    })
}

/** GET v1/social/commentary?oid=<id>...: the follower metric of the first id, counted from the users' followed sections. */
internal fun StubServer.commentary(request: RecordedRequest): MockResponse {
    val id = request.requestUrl?.queryParameter("oid") ?: return MockResponse().setResponseCode(400)
    val followers = objects("users").count { user -> user.getAsJsonArray("following")?.any { it.asString == id } == true }
    return json(JsonObject().apply {
        add("items", JsonArray())
        add("profileMetrics", JsonArray().apply {
            add(JsonObject().apply { addProperty("type", "follower"); addProperty("value", "$followers"); addProperty("displayName", "Followers") })
        })
    })
}

/** GET v1/content/sidebar?section=<remoteid>: the other magazines of the section's owner, and the boards built on it. */
internal fun StubServer.sidebarGroups(request: RecordedRequest): MockResponse {
    val remoteId = request.requestUrl?.queryParameter("section") ?: return MockResponse().setResponseCode(400)
    val owner = guideUser(guideSection(remoteId)["owner"]?.asString)
    val magazines = objects("magazines").filter { it["owner"].asString == owner?.get("uid")?.asString && it["remoteid"].asString != remoteId }
    val boards = objects("boards").filter { board -> board.getAsJsonArray("sources").any { it.asString == remoteId } }
    fun group(title: String?, usageType: String, remoteIds: List<String>) = JsonObject().apply {
        addProperty("title", title)
        addProperty("usageType", usageType)
        add("items", JsonArray().apply { remoteIds.forEach { add(guideSection(it)) } })
    }
    return json(JsonArray().apply {
        if (magazines.isNotEmpty()) add(group(owner?.get("name")?.asString, "magazines", magazines.map { it["remoteid"].asString }))
        if (boards.isNotEmpty()) add(group("Boards", "boards", boards.map { it["remoteid"].asString }))
    })
}

/** GET v1/search/sources?q=<text>[&sourcesOnly=true]: the sections whose title holds the text; sources only leaves boards out. */
internal fun StubServer.searchSources(request: RecordedRequest): MockResponse {
    val query = request.requestUrl?.queryParameter("q").orEmpty()
    val sourcesOnly = request.requestUrl?.queryParameter("sourcesOnly") == "true"
    return json(JsonArray().apply {
        sections().filter { it["title"].asString.contains(query, ignoreCase = true) && !(sourcesOnly && it["feedType"].asString == "board") }
            .forEach { add(it) }
    })
}

internal fun StubServer.boardsResponse(vararg boards: JsonObject): MockResponse = json(JsonObject().apply {
    add("results", JsonArray().apply {
        boards.forEach { board ->
            add(guideSection(board["remoteid"].asString).apply {
                add("boardId", board["boardId"])
                add("version", board["version"])
                add("subsections", JsonArray().apply { board.getAsJsonArray("sources").forEach { add(guideSection(it.asString)) } })
            })
        }
    })
})

private fun StubServer.guideUser(uid: String?): JsonObject? = objects("users").firstOrNull { it["uid"].asString == uid }

/** A section's entry (or a magazine's), else one named by its id; its kind is its id's prefix when it tells none. */
private fun StubServer.guideSection(remoteId: String): JsonObject =
    ((sections() + objects("magazines")).firstOrNull { it["remoteid"].asString == remoteId }?.deepCopy() ?: JsonObject().apply {
        addProperty("remoteid", remoteId)
        addProperty("title", remoteId.substringAfterLast('/'))
    }).apply { if (!has("feedType")) addProperty("feedType", remoteId.substringBefore('/')) }

/** A link to a user's profile section. */
internal fun profileLink(user: JsonObject) = JsonObject().apply {
    addProperty("remoteid", "flipboard/user/" + user["uid"].asString)
    addProperty("feedType", "profile")
    addProperty("service", "flipboard")
    add("title", user["name"])
    user["description"]?.let { add("description", it) }
}
