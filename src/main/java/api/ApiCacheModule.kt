/*
 * Builds an ApiCache from an ApiService, callable statically from Java.
 */
package api

object ApiCacheModule {
    @JvmStatic
    fun create(apiService: ApiService): ApiCache = ApiCache(apiService)
}
