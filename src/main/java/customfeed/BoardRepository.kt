package customfeed

import results.ApiResult

/**
 * Loads and saves custom feed boards.
 */
interface BoardRepository {
    suspend fun getBoardInfo(boardId: String): ApiResult<Board>

    suspend fun saveBoard(
        boardSelection: BoardSelection,
        title: String,
        description: String?,
        sources: List<FeedSource>,
        filters: List<FilterSource>,
    ): ApiResult<Board>
}
