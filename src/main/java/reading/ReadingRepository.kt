/*
 * A repository that holds a NetworkClient and declares no other members.
 */
package reading

import network.NetworkClient

class ReadingRepository(private val networkClient: NetworkClient)
