// Stands in for the app's API server, which can't be had here: an OkHttp MockWebServer on loopback
// whose Dispatcher answers the app's API calls from state kept in memory, loaded from stubs/data.json.
// Each endpoint is one entry of the route table; the issue whose job calls an endpoint adds it there.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/** The stand-in for the API server: its state (users, sections, items with likes, comments and flips, magazines, boards) and its endpoints. */
class StubServer(dataFile: File = File("stubs/data.json")) {
    val state: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val server = MockWebServer()

    /** "METHOD /path" to the handler that answers it from [state]. */
    private val routes: Map<String, (RecordedRequest) -> MockResponse> = mapOf(
        "GET /v1/feed/section" to ::sectionFeed,
        "GET /v1/customFeed/boardInfo" to this::customFeedBoardInfo,
        "POST /v1/customFeed/saveBoard" to this::customFeedSaveBoard,
        "GET /v1/customFeed/searchSources" to this::customFeedSearchSources,
        "POST /v1/customFeed/addRssFeed" to this::customFeedAddRssFeed,
        "GET /v1/image" to this::image,
        "POST /v1/flipboard/shortenItem" to this::shortenItem,
        "POST /v1/flipboard/shortenSection" to this::shortenSection,
        "GET /v1/ad/metric" to this::adMetric,
        "GET /v1/social/comments" to this::socialComments,
        "POST /v1/social/reply" to this::socialReply,
        "POST /v1/social/removeComment" to this::socialRemoveComment,
        "POST /v1/social/flagComment" to this::socialFlagComment,
        "POST /v1/social/blockUser" to this::socialBlockUser,
        "POST /v1/social/likeComment" to this::socialLikeComment,
        "GET /v1/social/activity" to this::socialActivity,
        "GET /v1/social/mentions" to this::socialMentions,
        "POST /v1/users/negativePreferences" to this::negativePreferences,
        "POST /v1/social/like" to this::socialLike,
        "POST /v1/social/bookmark" to this::socialBookmark,
        "POST /v1/social/unbookmark" to this::socialUnbookmark,
        "POST /v1/social/follow" to this::socialFollow,
        "POST /v1/social/share" to this::socialShare,
        "POST /v1/curator/pinItem" to this::pinItem,
        "POST /v1/curator/unpinItem" to this::pinItem,
        "POST /v1/curator/removeItem" to this::removeItem,
        "POST /v1/curator/promoteToCover" to this::promoteToCover,
        "GET /v1/curator/boards" to this::curatorBoards,
        "POST /v1/curator/updateBoard" to this::curatorUpdateBoard,
        "GET /v1/users/sections" to this::usersSections,
        "POST /v1/users/unfollow" to this::usersUnfollow,
        "POST /v1/social/flagItem" to this::socialFlagItem,
        "GET /v1/static/config" to this::staticConfig,
        "POST /v1/accounts/login" to this::login,
        "GET /v1/curator/magazines" to this::userMagazines,
        "POST /v1/social/flip" to this::flip,
        "POST /v1/images/upload" to this::uploadImage,
        "POST /v1/users/resendConfirmationEmail" to this::resendConfirmationEmail,
        "GET /v1/curator/boardInfo" to this::curatorBoardInfo,
        "POST /v1/curator/addSourceToBoard" to this::addSourceToBoard,
        "POST /v1/curator/removeSourceFromBoard" to this::removeSourceFromBoard,
        "GET /v1/content/contentGuide" to this::contentGuide,
        "GET /v1/curator/magazineContributors" to this::magazineContributors,
        "GET /v1/social/commentary" to this::commentary,
        "GET /v1/content/sidebar" to this::sidebarGroups,
        "GET /v1/search/sources" to this::searchSources,
        "POST /v1/curator/removeMagazineContributor" to this::removeMagazineContributor,
        "POST /v1/curator/inviteContributors" to this::inviteContributors,
        "GET /v1/users/state" to this::userState,
        "POST /v1/curator/removeContributor" to this::removeContributor,
        "GET /v1/curator/invite" to this::invite,
        "POST /v1/curator/acceptInvite" to this::acceptInvite,
        "GET /v1/boards/all" to this::allBoards,
        "POST /v1/boards/create" to this::createBoard,
        "POST /v1/boards/addMagazines" to this::addMagazinesToBoard,
    )

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val route = routes["${request.method} ${request.requestUrl?.encodedPath}"] ?: return notFound()
                return synchronized(state) { route(request) }
            }
        }
    }

    /** Starts on loopback; returns the base URL to point the app at. */
    fun start(): String {
        server.start(InetAddress.getLoopbackAddress(), 0)
        return server.url("/").toString()
    }

    fun shutdown() = server.shutdown()

    /** The stand-in's absolute URL for [path]. */
    fun url(path: String): String = server.url(path).toString()

    val signedInUid: String get() = state["signedInUser"].asString

    /** The state's list [key] ("items", "users", "boards" ...). */
    fun objects(key: String): List<JsonObject> = state.getAsJsonArray(key).map { it.asJsonObject }

    fun signedInUser(): JsonObject = objects("users").first { it["uid"].asString == signedInUid }

    /** The board [boardId] ("b200"). */
    fun board(boardId: String?): JsonObject? = objects("boards").firstOrNull { it["boardId"].asString == boardId }

    fun sections(): List<JsonObject> = objects("sections")

    /** A section's items: those filed under it, or for a board, those of its sources minus its exclusions. */
    fun items(remoteId: String): List<JsonObject> {
        val board = objects("boards").firstOrNull { it["remoteid"].asString == remoteId }
        val sources = board?.strings("sources") ?: listOf(remoteId)
        val excluded = board?.strings("exclusions").orEmpty()
        return objects("items").filter { item ->
            val filed = item.strings("sections")
            filed.any { it in sources } && filed.none { it in excluded }
        }
    }

    /** GET v1/feed/section?section=<remoteid>: the section (the first one when none is named, a user's profile by its id) and its items with their counts. */
    private fun sectionFeed(request: RecordedRequest): MockResponse {
        val remoteId = request.requestUrl?.queryParameter("section")
        val section = sections().firstOrNull { remoteId == null || it["remoteid"].asString == remoteId }
            ?: objects("users").map(::profileLink).firstOrNull { it["remoteid"].asString == remoteId } ?: return notFound()
        val items = JsonArray().apply { items(section["remoteid"].asString).forEach { add(feedItem(it)) } }
        return json(JsonObject().apply { add("section", section); add("metadata", sectionMetadata(section)); add("items", items) })
    }

    /** An item as the app reads it: its own fields, the signed-in user's like and bookmark, and counts from its likes, comments and flips. */
    private fun feedItem(item: JsonObject): JsonObject {
        val out = item.deepCopy()
        STATE_ONLY_KEYS.forEach { out.remove(it) }
        item["image"]?.let { out.add("image", imageJson(it.asString)) }
        out.addProperty("liked", signedInUid in item.strings("likes"))
        out.addProperty("bookmarked", userList("bookmarks").any { it.asString == item["socialActivityId"]?.asString })
        out.add("commentary", JsonObject().apply {
            addProperty("id", item["id"].asString)
            addProperty("likeCount", item.getAsJsonArray("likes").size())
            addProperty("commentCount", item.getAsJsonArray("comments").size())
            addProperty("shareCount", item.getAsJsonArray("flips").size())
        })
        return out
    }

    internal fun json(body: JsonElement) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun notFound() = MockResponse().setResponseCode(404)

    private fun JsonObject.strings(key: String): List<String> = getAsJsonArray(key)?.map { it.asString }.orEmpty()

    private companion object {
        /** Keys of an item that are the server's own bookkeeping, not item fields. */
        val STATE_ONLY_KEYS = listOf("sections", "likes", "comments", "flips")
    }
}
