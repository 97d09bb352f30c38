/*
 * Declares the suspending Retrofit calls that the client wraps. Each returns the raw Response, so
 * status handling falls to the caller. Search and RSS-add answer with section entries rather than
 * feed sources.
 */
package customfeed

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import feedfilter.SectionEntry

/**
 * The server's custom feed boards: a board's info, its save (title, description, sources, filters,
 * cover, ranking; a board without id is created), the source search and RSS feeds added by URL.
 */
interface CustomFeedApi {
    @GET("v1/customFeed/boardInfo")
    suspend fun boardInfo(@Query("boardId") boardId: String): Response<Board>

    @POST("v1/customFeed/saveBoard")
    suspend fun saveBoard(@Body board: @JvmSuppressWildcards Map<String, Any?>): Response<Board>

    @GET("v1/customFeed/searchSources")
    suspend fun searchSources(@Query("q") query: String): Response<List<SectionEntry>>

    @POST("v1/customFeed/addRssFeed")
    suspend fun addRssFeed(@Query("url") url: String): Response<SectionEntry>
}
