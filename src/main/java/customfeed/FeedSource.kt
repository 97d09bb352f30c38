/*
 * Models one source a custom feed can use. Its selection flag is Compose state that screens toggle
 * in place, and the flag's delegate is transient, so Java serialization skips it.
 */
package customfeed

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * A source a custom feed can be built from or filtered by: a topic, profile, domain, RSS feed or
 * magazine, known by its remote id.
 */
open class FeedSource(
    val remoteId: String,
    val title: String,
    val imageUrl: String?,
    sourceType: FeedSourceType,
    val author: String? = null,
    val metricsDisplay: String? = null,
    selected: Boolean = false,
) {
    val type: FeedSourceType = sourceType

    /** Observed by Compose, so a filter toggled in place shows its new state. */
    @delegate:Transient
    var isSelected: Boolean by mutableStateOf(selected)

    /** Identifies the source in lists; the remote id. */
    val key: String get() = remoteId

    /**
     * Compares with the remote id, which is the same value key returns.
     */
    fun isSameRemoteId(remoteId: String): Boolean = this.remoteId == remoteId

    /**
     * Example: keyForDomain("example.com") gives "domain/example.com", and a null domain gives
     * "domain/null".
     */
    companion object {
        /** The remote id of the domain source for [domain]. */
        fun keyForDomain(domain: String?): String = "domain/$domain"
    }
}
