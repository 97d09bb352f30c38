/*
 * An empty class that CacheStoreFactory.create accepts as its first argument.
 */
package cache

class CacheModule
