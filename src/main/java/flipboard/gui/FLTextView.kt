/*
 * Switches link color between white for inverted backgrounds and the colors captured when the view
 * was built.
 */
package flipboard.gui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The app's text view; on an inverted (dark) background its links turn light. */
open class FLTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /**
     * Captured once at construction, before any inversion, so that applyInverted(false) can
     * restore it.
     */
    private val defaultLinkColors = linkTextColors

    fun applyInverted(inverted: Boolean) {
        if (inverted) setLinkTextColor(android.graphics.Color.WHITE) else setLinkTextColor(defaultLinkColors)
    }
}
