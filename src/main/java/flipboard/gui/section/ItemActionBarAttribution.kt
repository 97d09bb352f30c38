/*
 * Shows a single name line and tells the caller which item supplies the caption. bindAttribution
 * uses the item's flip attribution and returns null when there is none. bindStatus always shows
 * and returns whatever findOriginal gives.
 */
package flipboard.gui.section

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import flipboard.model.FeedItem
import flipboard.service.Section

/**
 * The attribution row of an item's action bar: who flipped or posted the item. The bind
 * functions return the item whose text becomes the caption, or null.
 */
class ItemActionBarAttribution(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var inverted = false
    /**
     * The name view is added to this layout as soon as it is created.
     */
    private val nameView = TextView(context).also { addView(it) }

    /** Shows who flipped the item; the flip's text is the caption. */
    fun bindAttribution(section: Section, item: FeedItem): FeedItem? {
        // With no flip attribution, this returns before touching nameView, so the name shown
        // earlier stays.
        val flip = item.getFlipAttributionItem() ?: return null
        nameView.text = flip.getAuthorDisplayName()
        return flip
    }

    /** Shows who posted the status; the caption is the original post it refers to. */
    fun bindStatus(section: Section, item: FeedItem): FeedItem? {
        val original = item.findOriginal()
        nameView.text = original.getAuthorDisplayName()
        return original
    }

    fun setInverted(inverted: Boolean) {
        this.inverted = inverted
    }
}
