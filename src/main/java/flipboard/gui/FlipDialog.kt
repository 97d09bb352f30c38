/*
 * Fluent wrapper over an AppCompat alert builder. create sets the title, message and
 * cancelability, the add methods return this instance for chaining, and show builds and displays
 * the dialog.
 */
package flipboard.gui

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** A simple dialog with a title, a message, one action button and a cancel button. */
class FlipDialog private constructor(private val builder: AlertDialog.Builder) {
    fun addButton(textRes: Int, onClick: () -> Unit): FlipDialog {
        // Calling addButton again replaces the earlier positive button.
        builder.setPositiveButton(textRes) { _, _ -> onClick() }
        return this
    }

    fun addCancelButton(textRes: Int): FlipDialog {
        // A null listener means the cancel button just closes the dialog.
        builder.setNegativeButton(textRes, null)
        return this
    }

    fun show() {
        builder.show()
    }

    companion object {
        fun create(context: Context, title: String, message: String, cancelable: Boolean): FlipDialog =
            FlipDialog(AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable))
    }
}
