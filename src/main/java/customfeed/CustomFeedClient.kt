/*
 * Implements the board repository over the Retrofit service. Each request runs through one wrapper
 * that turns the Response, or any exception thrown before one arrives, into an ApiResult. A second
 * helper then maps only successful values.
 */
package customfeed

import flipboard.service.FlipboardManager
import mapping.map
import network.NetworkClient
import results.ApiResult
import retrofit2.Response

/**
 * The custom feed boards on the server, over the app's network client.
 */
class CustomFeedClient(private val networkClient: NetworkClient) : BoardRepository {
    /**
     * Created on first use rather than at construction, so the shared Retrofit instance must be
     * ready by then.
     */
    private val api: CustomFeedApi by lazy { FlipboardManager.instance.retrofit().create(CustomFeedApi::class.java) }

    override suspend fun getBoardInfo(boardId: String): ApiResult<Board> = call { api.boardInfo(boardId) }

    override suspend fun saveBoard(
        boardSelection: BoardSelection,
        title: String,
        description: String?,
        sources: List<FeedSource>,
        filters: List<FilterSource>,
    ): ApiResult<Board> = call {
        // The board id comes from the selection's section, while the cover image and ranking are
        // copied from the loaded board, so this save keeps them as they were loaded.
        api.saveBoard(
            mapOf(
                "boardId" to boardSelection.section.boardId,
                "title" to title,
                "description" to description,
                "sources" to sources,
                "filters" to filters,
                "imageUrl" to boardSelection.board.imageUrl,
                "ranking" to boardSelection.board.ranking,
            )
        )
    }

    /**
     * Entries that cannot become a feed source map to null and are dropped, so the list can be
     * shorter than the server's.
     */
    override suspend fun searchSources(query: String): ApiResult<List<FeedSource>> =
        call { api.searchSources(query) }.then { entries -> entries.mapNotNull { it.toFeedSource() } }

    /**
     * A feed without a title falls back to the URL that was added.
     */
    override suspend fun addRssFeed(url: String): ApiResult<FeedSource> =
        call { api.addRssFeed(url) }.then { FeedSource(it.id, it.title ?: url, it.imageUrl, FeedSourceType.RssFeed) }

    /** A request that fails before an answer (no connection, unreadable body) is a failure too. */
    private suspend fun <T> call(request: suspend () -> Response<T>): ApiResult<T> =
        try {
            request().map { it }
        } catch (e: Exception) {
            ApiResult.Failure(e)
        }

    private fun <T, R> ApiResult<T>.then(transform: (T) -> R): ApiResult<R> = when (this) {
        is ApiResult.Success -> ApiResult.Success(transform(value))
        is ApiResult.Failure -> this
    }
}
