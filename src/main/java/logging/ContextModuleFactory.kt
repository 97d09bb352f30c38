/*
 * Returns a logging function that writes each message at info level, tagged with the given
 * application's package name.
 */
package logging

import android.app.Application
import android.util.Log

object ContextModuleFactory {
    /** The application logger: writes each message to the log under the application's package name. */
    @JvmStatic
    fun create(module: ContextModule): (Application, String) -> Unit =
        { application, message -> Log.i(application.packageName, message) }
}
