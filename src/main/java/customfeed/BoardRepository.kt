/*
 * A suspending contract for the editor's board data. Every call returns an ApiResult, so callers
 * branch on success or failure.
 */
package customfeed

import results.ApiResult

/**
 * Loads and saves custom feed boards, and finds the sources they are built from.
 */
interface BoardRepository {
    suspend fun getBoardInfo(boardId: String): ApiResult<Board>

    /**
     * Answers with the board as the server returns it after the save.
     */
    suspend fun saveBoard(
        boardSelection: BoardSelection,
        title: String,
        description: String?,
        sources: List<FeedSource>,
        filters: List<FilterSource>,
    ): ApiResult<Board>

    /** Topics, RSS feeds, magazines and profiles matching [query]; all of them for an empty one. */
    suspend fun searchSources(query: String): ApiResult<List<FeedSource>>

    /** The RSS feed at [url], known to the server from then on. */
    suspend fun addRssFeed(url: String): ApiResult<FeedSource>
}
