/*
 * Retrofit endpoints for boards, each returning an RxJava Observable of BoardsResponse;
 * FlapNetwork creates the implementation. The POSTs are form-encoded, so each list goes out as one
 * repeated field per element, and a null title is left out of the form.
 */
package com.flipboard.networking

import flipboard.model.BoardsResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/** Topical boards: the user's boards, creating one, attaching magazines to one. */
interface BoardApi {
    @GET("v1/boards/all")
    fun allBoards(): Observable<BoardsResponse>

    @FormUrlEncoded
    @POST("v1/boards/create")
    fun createBoard(
        @Field("title") title: String?,
        @Field("rootTopic") rootTopicId: String,
        @Field("topics") topicIds: List<String>,
    ): Observable<BoardsResponse>

    @FormUrlEncoded
    @POST("v1/boards/addMagazines")
    fun updateBoardAddMagazines(
        @Field("boardId") boardId: String,
        @Field("magazines") magazineIds: List<String>,
        @Field("version") version: Int,
    ): Observable<BoardsResponse>
}
