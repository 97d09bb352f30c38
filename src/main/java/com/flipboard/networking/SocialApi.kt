/*
 * A single form-encoded POST that returns an RxJava Observable; a null socialActivityId leaves the
 * oid field out entirely.
 */
package com.flipboard.networking

import com.flipboard.networking.flap.data.FlapResult
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Social actions relayed to another service (a boost on a federated item). */
interface SocialApi {
    @FormUrlEncoded
    @POST("v1/social/share")
    fun share(@Field("oid") socialActivityId: String?): Observable<FlapResult>
}
