package flipboard.injection

import customfeed.CustomFeedRepository
import network.NetworkClient

object TemplateFactory {
    @JvmStatic
    fun create(networkClient: NetworkClient): CustomFeedRepository = CustomFeedRepository(networkClient)
}
