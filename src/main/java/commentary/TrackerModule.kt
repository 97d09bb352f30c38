/*
 * Builds a new CommentRepository from a NetworkClient and a FlipboardManager on every call.
 */
package commentary

import flipboard.service.FlipboardManager
import network.NetworkClient

object TrackerModule {
    @JvmStatic
    fun create(networkClient: NetworkClient, flipboardManager: FlipboardManager): CommentRepository =
        CommentRepository(networkClient, flipboardManager)
}
