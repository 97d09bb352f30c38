/*
 * The store is assigned by DetailActivityInjector; reading it before then throws.
 */
package flipboard.activities

import store.Store

/** Shows one item in detail. */
class DetailActivity : FlipboardActivity() {
    lateinit var store: Store
}
