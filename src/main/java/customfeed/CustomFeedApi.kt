package customfeed

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The server's custom feed boards: a board's info, and its save (title, description, sources, filters). */
interface CustomFeedApi {
    @GET("v1/customFeed/boardInfo")
    suspend fun boardInfo(@Query("boardId") boardId: String): Response<Board>

    @POST("v1/customFeed/saveBoard")
    suspend fun saveBoard(@Body board: @JvmSuppressWildcards Map<String, Any?>): Response<Board>
}
