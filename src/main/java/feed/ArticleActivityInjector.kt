/*
 * Sets the activity's cache store; this must run before that field is read.
 */
package feed

import cache.CacheStore

object ArticleActivityInjector {
    @JvmStatic
    fun inject(instance: ArticleActivity, cacheStore: CacheStore) {
        instance.cacheStore = cacheStore
    }
}
