/*
 * Sets ComposeFragment's lateinit flipboardManager; this must run before that field is read.
 */
package compose

import flipboard.service.FlipboardManager

object ComposeFragmentInjector {
    @JvmStatic
    fun inject(instance: ComposeFragment, flipboardManager: FlipboardManager) {
        instance.flipboardManager = flipboardManager
    }
}
