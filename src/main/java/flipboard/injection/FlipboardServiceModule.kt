/*
 * Returns a new FlipboardService built with its default constructor on each call.
 */
package flipboard.injection

import flipboard.service.FlipboardService

object FlipboardServiceModule {
    @JvmStatic
    fun create(): FlipboardService = FlipboardService()
}
