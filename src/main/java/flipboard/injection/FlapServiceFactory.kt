/*
 * Asks the manager's Retrofit to build an implementation of the FlapService interface, once per
 * call.
 */
package flipboard.injection

import api.FlapService
import flipboard.service.FlipboardManager

object FlapServiceFactory {
    /** The URL shortener, made from the app's one API client. */
    @JvmStatic
    fun create(flipboardManager: FlipboardManager): FlapService =
        flipboardManager.retrofit().create(FlapService::class.java)
}
