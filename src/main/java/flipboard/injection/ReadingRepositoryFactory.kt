/*
 * Makes a new ReadingRepository over the given network client on every call.
 */
package flipboard.injection

import network.NetworkClient
import reading.ReadingRepository

object ReadingRepositoryFactory {
    @JvmStatic
    fun create(networkClient: NetworkClient): ReadingRepository = ReadingRepository(networkClient)
}
