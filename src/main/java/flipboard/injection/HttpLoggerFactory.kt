/*
 * Uses the tag "HttpClient", so filtering Logcat on that tag shows only these lines.
 */
package flipboard.injection

import android.util.Log

object HttpLoggerFactory {
    /** The HTTP client's logger: writes each message to the debug log. */
    @JvmStatic
    fun create(): (String) -> Unit = { message -> Log.d("HttpClient", message) }
}
