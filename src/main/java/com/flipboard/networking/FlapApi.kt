package com.flipboard.networking

import com.flipboard.networking.flap.data.FlapResult
import flipboard.model.BoardsResponse
import flipboard.model.CommentaryResult
import flipboard.model.flapresponse.ContentGuideResponse
import flipboard.model.flapresponse.ContributorsResponse
import flipboard.model.flapresponse.SectionFeedResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The main API: social actions on items, flags, feedback and board editing. */
interface FlapApi {
    @FormUrlEncoded
    @POST("v1/social/bookmark")
    fun bookmark(@Field("oid") socialActivityId: String?, @Field("userid") uid: String): Observable<FlapResult>

    @FormUrlEncoded
    @POST("v1/social/unbookmark")
    fun unbookmark(@Field("oid") socialActivityId: String?, @Field("userid") uid: String): Observable<FlapResult>

    @FormUrlEncoded
    @POST("v1/social/follow")
    fun follow(
        @Field("serviceUserid") userIds: List<String?>,
        @Field("service") service: String?,
        @Field("username") username: String?,
    ): Observable<FlapResult>

    @FormUrlEncoded
    @POST("v1/social/flagItem")
    fun flagItem(
        @Field("oid") socialActivityId: String?,
        @Field("section") sectionId: String,
        @Field("url") url: String?,
        @Field("type") type: String,
    ): Observable<FlapResult>

    @FormUrlEncoded
    @POST("v1/users/negativePreferences")
    fun negativePreferences(
        @Field("type") type: String,
        @Field("value") value: String?,
        @Field("section") sectionId: String,
        @Field("timestamp") timestamp: Long,
        @Field("undo") undo: Boolean,
    ): Observable<FlapResult>

    @GET("v1/social/commentary")
    fun commentary(@Query("oid") ids: List<String>): Observable<CommentaryResult>

    @GET("v1/curator/boards")
    fun userBoards(): Observable<BoardsResponse>

    @GET("v1/curator/boardInfo")
    fun getBoardInfo(@Query("boardId") boardId: String?): Observable<BoardsResponse>

    @FormUrlEncoded
    @POST("v1/curator/updateBoard")
    fun updateBoardRemoveSectionsAndAddExclusions(
        @Field("boardId") boardId: String,
        @Field("removeSections") removeSections: List<String>,
        @Field("addExclusions") addExclusions: List<String>,
        @Field("version") version: Int,
    ): Observable<BoardsResponse>

    @FormUrlEncoded
    @POST("v1/curator/addSourceToBoard")
    fun addSourceToBoard(
        @Field("boardId") boardId: String?,
        @Field("source") sourceRemoteId: String,
        @Field("version") version: Int,
    ): Observable<BoardsResponse>

    @FormUrlEncoded
    @POST("v1/curator/removeSourceFromBoard")
    fun removeSourceFromBoard(
        @Field("boardId") boardId: String?,
        @Field("source") sourceRemoteId: String,
        @Field("version") version: Int,
    ): Observable<BoardsResponse>

    @GET("v1/content/contentGuide")
    fun getContentGuide(@Query("section") remoteId: String): Observable<ContentGuideResponse>

    @GET("v1/curator/magazineContributors")
    fun magazineContributors(@Query("target") remoteId: String): Observable<ContributorsResponse>

    /** A section's items; without a section, the first section the server lists. */
    @GET("v1/feed/section")
    fun sectionFeed(@Query("section") remoteId: String?): Observable<SectionFeedResponse>
}
