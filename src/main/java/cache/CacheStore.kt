/*
 * Holds a NetworkClient given at construction and has no other members.
 */
package cache

import network.NetworkClient

class CacheStore(private val networkClient: NetworkClient)
