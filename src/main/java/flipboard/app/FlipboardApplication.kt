package flipboard.app

import android.app.Application
import flipboard.service.FlipboardManager
import httpclient.ApplicationUpdater

/** The application. */
open class FlipboardApplication : Application() {
    lateinit var flipboardManager: FlipboardManager
    lateinit var logger: (Application, String) -> Unit
    lateinit var updater: ApplicationUpdater
}
