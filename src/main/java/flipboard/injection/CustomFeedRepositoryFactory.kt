/*
 * Makes a new CustomFeedRepository over the given network client every time it is called.
 */
package flipboard.injection

import customfeed.CustomFeedRepository
import network.NetworkClient

object CustomFeedRepositoryFactory {
    @JvmStatic
    fun create(networkClient: NetworkClient): CustomFeedRepository = CustomFeedRepository(networkClient)
}
