/*
 * Makes a new ArticleRepository over the given network client on every call.
 */
package flipboard.injection

import article.ArticleRepository
import network.NetworkClient

object ArticleRepositoryFactory {
    @JvmStatic
    fun create(networkClient: NetworkClient): ArticleRepository = ArticleRepository(networkClient)
}
