/*
 * Sets the service field on a ShareFragment; this must run before the field is read.
 */
package share

import flipboard.service.FlipboardService

object ShareFragmentInjector {
    @JvmStatic
    fun inject(instance: ShareFragment, flipboardService: FlipboardService) {
        instance.flipboardService = flipboardService
    }
}
