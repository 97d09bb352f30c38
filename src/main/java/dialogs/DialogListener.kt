/*
 * Default no-op callback; subclasses override only the buttons they handle.
 */
package dialogs

import androidx.fragment.app.DialogFragment

/** Button callbacks of an [AlertDialogFragment]. */
abstract class DialogListener {
    open fun positivePressed(dialog: DialogFragment) {}
}
