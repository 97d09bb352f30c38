/*
 * The cache store is set by FeedSourceInjector; reading it earlier throws.
 */
package feed

import cache.CacheStore

class FeedSource {
    lateinit var cacheStore: CacheStore
}
