/*
 * Models one call's outcome; out T lets a Failure stand in for any ApiResult.
 */
package results

/** The outcome of one API call: its value, or the error that stopped it. */
sealed class ApiResult<out T> {
    class Success<out T>(val value: T) : ApiResult<T>()

    class Failure(val error: Throwable) : ApiResult<Nothing>()
}
