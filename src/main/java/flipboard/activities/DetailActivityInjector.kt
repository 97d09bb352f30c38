/*
 * Assigns the store field; call it before the activity reads store.
 */
package flipboard.activities

import store.Store

object DetailActivityInjector {
    @JvmStatic
    fun inject(instance: DetailActivity, store: Store) {
        instance.store = store
    }
}
