/*
 * Suspend Retrofit endpoints for sign-in, magazines, flips, image upload and the confirmation
 * email; each one returns the parsed body or throws.
 */
package com.flipboard.networking

import com.flipboard.networking.flap.data.FlipResult
import com.flipboard.networking.flap.data.MagazinesResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/** Sign-in, the user's magazines and flipping into them, with image upload and the confirmation email. */
interface FlipApi {
    @POST("v1/accounts/login")
    suspend fun login(): FlipResult

    @GET("v1/curator/magazines")
    suspend fun magazines(): MagazinesResponse

    /**
     * Only magazineId and text are always sent; url, type, title and imageUrl are left out of the
     * form when null.
     */
    @FormUrlEncoded
    @POST("v1/social/flip")
    suspend fun flip(
        @Field("section") magazineId: String,
        @Field("url") url: String?,
        @Field("type") type: String?,
        @Field("title") title: String?,
        @Field("imageUrl") imageUrl: String?,
        @Field("text") text: String,
    ): FlipResult

    /**
     * The RequestBody is sent as built, so its media type is whatever the caller gave it.
     */
    @POST("v1/images/upload")
    suspend fun uploadImage(@Body image: RequestBody): FlipResult

    @POST("v1/users/resendConfirmationEmail")
    suspend fun resendConfirmationEmail(): FlipResult
}
