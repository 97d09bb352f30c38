/*
 * Builds a new MediaCache around the given HttpClient on every call.
 */
package client

object MediaCacheModule {
    @JvmStatic
    fun create(httpClient: HttpClient): MediaCache = MediaCache(httpClient)
}
