/*
 * Holds a network client for custom feed work; the class declares no members of its own.
 */
package customfeed

import network.NetworkClient

class CustomFeedRepository(private val networkClient: NetworkClient)
