package flipboard.gui.section

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The row of core action buttons (like, comment, flip, share) of an item's action bar. A tap
 * calls [onCoreActionClick] with the action, whether it is a reply, and whether the federation
 * education should show instead.
 */
class CoreActionsBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val coreActionStates = CoreActionStates()
    var onCoreActionClick: (FeedActionType, Boolean, Boolean) -> Unit = { _, _, _ -> }

    init {
        orientation = HORIZONTAL
    }

    fun setBackgroundAlwaysDark(alwaysDark: Boolean) {
        if (alwaysDark) setBackgroundColor(Color.BLACK) else background = null
    }
}
