/*
 * Holds a lateinit FlipboardManager that ComposeFragmentInjector sets before use.
 */
package compose

import flipboard.service.FlipboardManager

class ComposeFragment {
    lateinit var flipboardManager: FlipboardManager
}
