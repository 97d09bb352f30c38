/*
 * Each method writes one dependency straight into a FlipboardApplication property and overwrites
 * any earlier value. @JvmStatic lets Java callers reach them as plain static methods.
 */
package flipboard.injection

import android.app.Application
import flipboard.app.FlipboardApplication
import flipboard.service.FlipboardManager
import httpclient.ApplicationUpdater

/** Sets the dependencies of [FlipboardApplication]. */
object ApplicationInjector {
    @JvmStatic
    fun injectFlipboardManager(instance: FlipboardApplication, flipboardManager: FlipboardManager) {
        instance.flipboardManager = flipboardManager
    }

    @JvmStatic
    fun injectLogger(instance: FlipboardApplication, logger: (Application, String) -> Unit) {
        instance.logger = logger
    }

    @JvmStatic
    fun injectUpdater(instance: FlipboardApplication, updater: ApplicationUpdater) {
        instance.updater = updater
    }
}
