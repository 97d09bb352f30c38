/*
 * A plain class that keeps a private NetworkClient and declares no methods.
 */
package article

import network.NetworkClient

class ArticleRepository(private val networkClient: NetworkClient)
