/*
 * Exposes the items flow inherited from ActivityListViewModel, built with the "likes" key, under
 * the name likes.
 */
package app.commentary

import com.flipboard.data.models.Commentary
import kotlinx.coroutines.flow.Flow

/** Likes of the sheet's item, for the likes list. */
class LikesViewModel : ActivityListViewModel("likes") {
    val likes: Flow<List<Commentary>> = items
}
