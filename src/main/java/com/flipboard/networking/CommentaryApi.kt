/*
 * Retrofit endpoints behind an item's comment sheet, all of them suspend functions: a call returns
 * the parsed body or throws, and a non-2xx reply surfaces as Retrofit's HttpException. Null query
 * or field values are left out of the request, so a null threadId, cursor, replyToId or serviceId
 * simply omits that parameter.
 */
package com.flipboard.networking

import com.flipboard.data.models.Commentary
import com.flipboard.data.models.Mention
import com.flipboard.networking.flap.data.CommentsResponse
import com.flipboard.networking.flap.data.FlapResult
import com.flipboard.networking.flap.data.PostCommentResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The social data of an item's sheet: comment threads, likes, flips, mention search and the comment actions. */
interface CommentaryApi {
    /** The threads of the item whose root thread is [rootId], one page each; with [threadId], that thread from [cursor]. */
    @GET("v1/social/comments")
    suspend fun comments(
        @Query("root") rootId: String,
        @Query("thread") threadId: String?,
        @Query("cursor") cursor: String?,
    ): CommentsResponse

    /** Who liked ([type] "likes") or flipped ("flips") the item. */
    @GET("v1/social/activity")
    suspend fun activity(@Query("oid") socialActivityId: String, @Query("type") type: String): List<Commentary>

    /**
     * Each mention id becomes its own repeated mentions field, and force travels as the text true
     * or false.
     */
    @FormUrlEncoded
    @POST("v1/social/reply")
    suspend fun reply(
        @Field("oid") activityId: String,
        @Field("text") text: String,
        @Field("replyTo") replyToId: String?,
        @Field("mentions") mentions: List<String>,
        @Field("force") force: Boolean,
    ): PostCommentResponse

    /**
     * The comment id is always sent together with the id of the activity it belongs to.
     */
    @FormUrlEncoded
    @POST("v1/social/removeComment")
    suspend fun removeComment(@Field("oid") activityId: String, @Field("commentid") commentId: String): FlapResult

    @FormUrlEncoded
    @POST("v1/social/flagComment")
    suspend fun flagComment(@Field("oid") activityId: String, @Field("commentid") commentId: String): FlapResult

    @FormUrlEncoded
    @POST("v1/social/blockUser")
    suspend fun blockUser(@Field("serviceUserid") userId: String, @Field("oid") threadId: String): FlapResult

    /**
     * The same endpoint serves liked true and liked false; the flag is sent as text.
     */
    @FormUrlEncoded
    @POST("v1/social/likeComment")
    suspend fun likeComment(@Field("commentid") commentId: String, @Field("liked") liked: Boolean): FlapResult

    @GET("v1/social/mentions")
    suspend fun searchMentions(@Query("q") query: String, @Query("service") serviceId: String?): List<Mention>
}
