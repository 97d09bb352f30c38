/*
 * Holds a service set by ShareFragmentInjector; reading it before then throws.
 */
package share

import flipboard.service.FlipboardService

class ShareFragment {
    lateinit var flipboardService: FlipboardService
}
