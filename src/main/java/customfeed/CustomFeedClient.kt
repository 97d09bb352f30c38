package customfeed

import network.NetworkClient
import results.ApiResult

/**
 * The custom feed boards on the server, over the app's network client.
 */
class CustomFeedClient(private val networkClient: NetworkClient) : BoardRepository {
    override suspend fun getBoardInfo(boardId: String): ApiResult<Board> = throw NotImplementedError("J12")

    override suspend fun saveBoard(
        boardSelection: BoardSelection,
        title: String,
        description: String?,
        sources: List<FeedSource>,
        filters: List<FilterSource>,
    ): ApiResult<Board> = throw NotImplementedError("J12")
}
