/*
 * The cache store is assigned after construction; reading it earlier throws.
 */
package feed

import cache.CacheStore

class ArticleActivity {
    lateinit var cacheStore: CacheStore
}
