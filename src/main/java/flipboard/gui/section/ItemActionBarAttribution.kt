package flipboard.gui.section

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import flipboard.model.FeedItem
import flipboard.service.Section

/**
 * The attribution row of an item's action bar: who flipped or posted the item. The bind
 * functions return the item whose text becomes the caption, or null.
 */
class ItemActionBarAttribution(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var inverted = false

    fun bindAttribution(section: Section, item: FeedItem): FeedItem? {
        throw NotImplementedError("J15")
    }

    fun bindStatus(section: Section, item: FeedItem): FeedItem? {
        throw NotImplementedError("J15")
    }

    fun setInverted(inverted: Boolean) {
        this.inverted = inverted
    }
}
