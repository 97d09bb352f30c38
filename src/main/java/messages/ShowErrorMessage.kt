/*
 * Shows a message as a long toast; it keeps no state.
 */
package messages

import android.content.Context
import android.widget.Toast

/** Shows an error to the user as a long toast. */
fun showErrorMessage(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}
