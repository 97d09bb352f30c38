/*
 * Sets the source's cache store; this must run before that field is read.
 */
package feed

import cache.CacheStore

object FeedSourceInjector {
    @JvmStatic
    fun inject(instance: FeedSource, cacheStore: CacheStore) {
        instance.cacheStore = cacheStore
    }
}
