/*
 * A successful response with a null body still becomes a failure, wrapped in an HttpException
 * built from the response.
 */
package mapping

import results.ApiResult
import retrofit2.HttpException
import retrofit2.Response

/** A successful response with a body becomes [ApiResult.Success] of [transform] of the body; anything else a failure. */
fun <T, R> Response<T>.map(transform: (T) -> R): ApiResult<R> {
    val body = body()
    return if (isSuccessful && body != null) ApiResult.Success(transform(body)) else ApiResult.Failure(HttpException(this))
}
