/*
 * Looks up mention candidates through CommentaryApi on the app's shared Retrofit. Any failure
 * thrown during the lookup gives an empty list.
 */
package mentions

import com.flipboard.data.models.Mention
import com.flipboard.networking.CommentaryApi
import flipboard.service.FlipboardManager
import network.NetworkClient

class AdRepository(private val networkClient: NetworkClient) {
    /** The users and sections that match the `@query` being typed, for the service of the item. */
    suspend fun searchMentions(query: String, serviceId: String?, itemId: String?): List<Mention> =
        runCatching {
            // A new CommentaryApi instance is created on every search.
            FlipboardManager.instance.retrofit().create(CommentaryApi::class.java).searchMentions(query, serviceId)
        }.getOrDefault(emptyList())
}
