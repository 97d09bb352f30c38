/*
 * Shows a snackbar that stays up until it is dismissed, with one action.
 */
package extensions

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar

object PromptDialogs {
    /** A lasting prompt over [view] with one action button; the action gets the tapped view. */
    fun showPrompt(view: View, activity: Activity, messageRes: Int, actionRes: Int, onAction: (View) -> Unit) {
        // The message is resolved through the activity, while the action label is passed as a
        // resource id.
        Snackbar.make(view, activity.getString(messageRes), Snackbar.LENGTH_INDEFINITE)
            .setAction(actionRes) { onAction(it) }
            .show()
    }
}
