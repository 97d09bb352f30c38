/*
 * Converts a FeedSectionLink, taking its feedType (not type) and the image's full url rather than
 * smallURL; a null remoteid or feedType yields null.
 */
package flipboard.model

import com.flipboard.data.models.ValidSectionLink

/** The link as the newer UI models take it, or null when it lacks a remote id or a type. */
fun FeedSectionLink.toValidSectionLink(): ValidSectionLink? {
    val id = remoteid ?: return null
    val type = feedType ?: return null
    return ValidSectionLink(
        remoteId = id,
        feedType = type,
        title = title,
        service = service,
        imageUrl = image?.url,
    )
}
