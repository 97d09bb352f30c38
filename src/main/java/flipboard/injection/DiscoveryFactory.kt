package flipboard.injection

import article.ArticleRepository
import network.NetworkClient

object DiscoveryFactory {
    @JvmStatic
    fun create(networkClient: NetworkClient): ArticleRepository = ArticleRepository(networkClient)
}
