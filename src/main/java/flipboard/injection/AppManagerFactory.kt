package flipboard.injection

import customfeed.CustomFeedClient
import network.NetworkClient

object AppManagerFactory {
    @JvmStatic
    fun create(networkClient: NetworkClient): CustomFeedClient = CustomFeedClient(networkClient)
}
