/*
 * Retrofit endpoints of the main API, built by FlapClient. Every call returns a cold RxJava
 * Observable: nothing is sent until subscription, each subscription sends the request again, and a
 * non-2xx reply arrives as an HttpException error. POSTs are form-encoded. Retrofit leaves out any
 * null field or query value and repeats a list parameter once per element, so an empty list sends
 * nothing for that name.
 */
package com.flipboard.networking

import com.flipboard.networking.flap.data.FlapResult
import com.flipboard.networking.flap.data.InviteLinkResult
import flipboard.model.BoardsResponse
import flipboard.model.CommentaryResult
import flipboard.model.Invite
import flipboard.model.SidebarGroup
import flipboard.model.TocSection
import flipboard.model.flapresponse.ContentGuideResponse
import flipboard.model.flapresponse.ContributorsResponse
import flipboard.model.flapresponse.SectionFeedResponse
import flipboard.service.ConfigSettings
import flipboard.service.UserState
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The main API: social actions on items, flags, feedback and board editing. */
interface FlapApi {
    /**
     * A null socialActivityId drops the oid field, leaving only userid in the form.
     */
    @FormUrlEncoded
    @POST("v1/social/bookmark")
    fun bookmark(@Field("oid") socialActivityId: String?, @Field("userid") uid: String): Observable<FlapResult>

    /**
     * Takes the same pair as bookmark and posts it to the unbookmark path.
     */
    @FormUrlEncoded
    @POST("v1/social/unbookmark")
    fun unbookmark(@Field("oid") socialActivityId: String?, @Field("userid") uid: String): Observable<FlapResult>

    /**
     * Null entries in userIds are skipped, and service and username are left out when null.
     */
    @FormUrlEncoded
    @POST("v1/social/follow")
    fun follow(
        @Field("serviceUserid") userIds: List<String?>,
        @Field("service") service: String?,
        @Field("username") username: String?,
    ): Observable<FlapResult>

    /**
     * sectionId and type are always sent; oid and url are omitted when null.
     */
    @FormUrlEncoded
    @POST("v1/social/flagItem")
    fun flagItem(
        @Field("oid") socialActivityId: String?,
        @Field("section") sectionId: String,
        @Field("url") url: String?,
        @Field("type") type: String,
    ): Observable<FlapResult>

    /**
     * The Booleans and the Long timestamp go out as their toString text; value is the only field
     * that can be omitted.
     */
    @FormUrlEncoded
    @POST("v1/users/negativePreferences")
    fun negativePreferences(
        @Field("type") type: String,
        @Field("value") value: String?,
        @Field("section") sectionId: String,
        @Field("timestamp") timestamp: Long,
        @Field("undo") undo: Boolean,
    ): Observable<FlapResult>

    /** The sections the signed-in user follows. */
    @GET("v1/users/sections")
    fun followedSections(): Observable<List<TocSection>>

    @FormUrlEncoded
    @POST("v1/users/unfollow")
    fun unfollow(@Field("section") remoteId: String, @Field("nav_from") navFrom: String): Observable<FlapResult>

    /**
     * A plain GET with no parameters; Gson parses the body into ConfigSettings.
     */
    @GET("v1/static/config")
    fun config(): Observable<ConfigSettings>

    /**
     * The ids a and b produce ?oid=a&oid=b, and an empty list sends the request with no oid at
     * all.
     */
    @GET("v1/social/commentary")
    fun commentary(@Query("oid") ids: List<String>): Observable<CommentaryResult>

    /**
     * FlapClient.boards() forwards to this call.
     */
    @GET("v1/curator/boards")
    fun userBoards(): Observable<BoardsResponse>

    /**
     * A null boardId sends the request without the query; FlapClient.getBoards passes the
     * section's board id here.
     */
    @GET("v1/curator/boardInfo")
    fun getBoardInfo(@Query("boardId") boardId: String?): Observable<BoardsResponse>

    /**
     * Both lists travel in one request; an empty list adds no field for its name, and version is
     * always sent.
     */
    @FormUrlEncoded
    @POST("v1/curator/updateBoard")
    fun updateBoardRemoveSectionsAndAddExclusions(
        @Field("boardId") boardId: String,
        @Field("removeSections") removeSections: List<String>,
        @Field("addExclusions") addExclusions: List<String>,
        @Field("version") version: Int,
    ): Observable<BoardsResponse>

    /**
     * Mirrors removeSourceFromBoard: the same three fields, with a null boardId left out.
     */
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

    @GET("v1/content/sidebar")
    fun sidebarGroups(@Query("section") remoteId: String): Observable<List<SidebarGroup>>

    /** Sections whose title holds [query]; [sourcesOnly] leaves out those that cannot be a board's source. */
    @GET("v1/search/sources")
    fun searchSources(@Query("q") query: String, @Query("sourcesOnly") sourcesOnly: Boolean): Observable<List<TocSection>>

    /**
     * Answers with InviteLinkResult, whose inviteUrl can be null.
     */
    @FormUrlEncoded
    @POST("v1/curator/inviteContributors")
    fun inviteContributors(@Field("target") magazineTarget: String, @Field("nav_from") navFrom: String): Observable<InviteLinkResult>

    @FormUrlEncoded
    @POST("v1/curator/removeMagazineContributor")
    fun removeMagazineContributor(@Field("section") remoteId: String, @Field("userid") userId: String): Observable<ContributorsResponse>

    @GET("v1/content/contentGuide")
    fun getContentGuide(@Query("section") remoteId: String): Observable<ContentGuideResponse>

    @GET("v1/curator/magazineContributors")
    fun magazineContributors(@Query("target") remoteId: String): Observable<ContributorsResponse>

    /** A section's items; without a section, the first section the server lists. */
    @GET("v1/feed/section")
    fun sectionFeed(@Query("section") remoteId: String?): Observable<SectionFeedResponse>

    /** The signed-in user's state: their id and the magazines they own or contribute to. */
    @GET("v1/users/state")
    fun userState(): Observable<UserState>

    /**
     * The body is parsed into a plain map, so Gson gives JSON numbers as Double and objects as
     * nested maps; a null userid drops the contributorid field.
     */
    @FormUrlEncoded
    @POST("v1/curator/removeContributor")
    fun removeContributor(@Field("target") magazineTarget: String, @Field("contributorid") userid: String?): Observable<Map<String, Any>>

    @GET("v1/curator/invite")
    fun invite(@Query("id") inviteId: String): Observable<Invite>

    @FormUrlEncoded
    @POST("v1/curator/acceptInvite")
    fun acceptInvite(@Field("target") magazineTarget: String, @Field("token") inviteToken: String): Observable<FlapResult>

    /** Sets the signed-in user's like of an item. */
    @FormUrlEncoded
    @POST("v1/social/like")
    fun like(@Field("oid") socialActivityId: String?, @Field("liked") liked: Boolean): Observable<FlapResult>

    /**
     * A null target is omitted from the form, while oid is always sent.
     */
    @FormUrlEncoded
    @POST("v1/curator/pinItem")
    fun pinItem(@Field("target") magazineTarget: String?, @Field("oid") itemId: String): Observable<FlapResult>

    /**
     * Sends only the target; no item id goes with an unpin.
     */
    @FormUrlEncoded
    @POST("v1/curator/unpinItem")
    fun unpinItem(@Field("target") magazineTarget: String?): Observable<FlapResult>

    @FormUrlEncoded
    @POST("v1/curator/removeItem")
    fun removeItem(@Field("section") remoteId: String, @Field("oid") itemId: String): Observable<FlapResult>

    /**
     * A null itemId is left out, so only the section is sent.
     */
    @FormUrlEncoded
    @POST("v1/curator/promoteToCover")
    fun promoteToCover(@Field("section") remoteId: String, @Field("oid") itemId: String?): Observable<FlapResult>
}
