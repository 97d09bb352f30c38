/*
 * Builds an AppCompat alert inside a DialogFragment from values set before showing. Callers set
 * the title, message and button resources plus an optional listener, then call show.
 * onCreateDialog reads the fields when the dialog is created.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** An alert with a title, a message and positive/negative buttons, kept as a fragment. */
class AlertDialogFragment : DialogFragment() {
    /**
     * Zero in any resource field means unset, and the matching builder call is skipped.
     */
    private var titleRes = 0
    private var message: String? = null
    private var messageRes = 0
    private var positiveTextRes = 0
    private var negativeTextRes = 0
    private var positiveListener: DialogListener? = null

    fun setTitle(titleRes: Int) {
        this.titleRes = titleRes
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setMessageRes(messageRes: Int) {
        this.messageRes = messageRes
    }

    fun setPositiveText(textRes: Int) {
        positiveTextRes = textRes
    }

    fun setNegativeText(textRes: Int) {
        negativeTextRes = textRes
    }

    fun setPositiveListener(listener: DialogListener) {
        positiveListener = listener
    }

    fun show(activity: FragmentActivity, tag: String) {
        show(activity.supportFragmentManager, tag)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        if (titleRes != 0) builder.setTitle(titleRes)
        // A string message takes precedence over messageRes. With neither set, the alert has no
        // message.
        if (message != null) builder.setMessage(message) else if (messageRes != 0) builder.setMessage(messageRes)
        // The positive button is added only when it has a text resource. The listener is optional
        // and receives this fragment.
        if (positiveTextRes != 0) builder.setPositiveButton(positiveTextRes) { _, _ -> positiveListener?.positivePressed(this) }
        // The negative button has no handler, so tapping it only closes the dialog.
        if (negativeTextRes != 0) builder.setNegativeButton(negativeTextRes, null)
        return builder.create()
    }
}
