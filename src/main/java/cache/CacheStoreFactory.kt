/*
 * Builds a new CacheStore from the given NetworkClient on every call.
 */
package cache

import network.NetworkClient

object CacheStoreFactory {
    @JvmStatic
    fun create(module: CacheModule, networkClient: NetworkClient): CacheStore = CacheStore(networkClient)
}
