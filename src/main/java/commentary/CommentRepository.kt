/*
 * Holds a NetworkClient and a FlipboardManager given at construction and has no other members.
 */
package commentary

import flipboard.service.FlipboardManager
import network.NetworkClient

class CommentRepository(
    private val networkClient: NetworkClient,
    private val flipboardManager: FlipboardManager,
)
