/*
 * Exposes the items flow inherited from ActivityListViewModel, built with the "flips" key, under
 * the name flips.
 */
package app.commentary

import com.flipboard.data.models.Commentary
import kotlinx.coroutines.flow.Flow

/** Flips of the sheet's item, for the flips list. */
class FlipsViewModel : ActivityListViewModel("flips") {
    val flips: Flow<List<Commentary>> = items
}
