/*
 * create builds a new AdRepository around the given network client on every call.
 */
package mentions

import network.NetworkClient

object AdModule {
    @JvmStatic
    fun create(networkClient: NetworkClient): AdRepository = AdRepository(networkClient)
}
