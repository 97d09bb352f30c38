/*
 * Carries what a like needs. invoke always builds a Like with no origin and with the item's
 * service as its itemType, which the abstract itemType exposes on any LikeInfo.
 */
package flipboard.gui.section

import android.view.View
import flipboard.model.FeedItem

/** What a like action needs. */
sealed class LikeInfo {
    abstract val itemType: String?

    class Like(val item: FeedItem, val origin: String?, override val itemType: String?) : LikeInfo()

    companion object {
        /** The form the item action bar and the overflow menu build. */
        operator fun invoke(item: FeedItem, view: View? = null): LikeInfo = Like(item, null, item.service)
    }
}
