/*
 * Reporting only writes to the Android error log; nothing is rethrown or sent anywhere.
 */
package helpers

import android.util.Log

/** Reports an unexpected error with a message that tells where it happened. */
object ErrorReporter {
    fun report(throwable: Throwable, message: String) {
        Log.e("ErrorReporter", message, throwable)
    }
}
