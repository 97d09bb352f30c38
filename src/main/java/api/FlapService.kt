/*
 * Declares a Retrofit interface whose suspend calls post form-encoded fields and return the raw
 * Response with a ShortenUrlResponse body, so callers check the HTTP status themselves; the item
 * id and the image URL may be null.
 */
package api

import com.flipboard.networking.flap.data.ShortenUrlResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The URL shortener used when sharing. */
interface FlapService {
    @FormUrlEncoded
    @POST("v1/flipboard/shortenItem")
    suspend fun shortenItem(@Field("url") url: String, @Field("oid") id: String?): Response<ShortenUrlResponse>

    @FormUrlEncoded
    @POST("v1/flipboard/shortenSection")
    suspend fun shortenSection(
        @Field("section") remoteId: String,
        @Field("title") title: String,
        @Field("imageUrl") imageUrl: String?,
    ): Response<ShortenUrlResponse>
}
