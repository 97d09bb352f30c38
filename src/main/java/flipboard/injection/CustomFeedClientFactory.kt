/*
 * Makes a new CustomFeedClient over the given network client on each call.
 */
package flipboard.injection

import customfeed.CustomFeedClient
import network.NetworkClient

object CustomFeedClientFactory {
    @JvmStatic
    fun create(networkClient: NetworkClient): CustomFeedClient = CustomFeedClient(networkClient)
}
