package flipboard.gui

import android.content.Context
import android.view.View
import androidx.appcompat.widget.PopupMenu

/** A popup of option rows anchored to a button. */
class OptionsPopupMenu(context: Context, anchor: View) {
    private val popup = PopupMenu(context, anchor)

    fun show() {
        popup.show()
    }
}
