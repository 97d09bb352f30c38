/*
 * Builds a fresh, empty Store on every create call.
 */
package store

object StoreModule {
    @JvmStatic
    fun create(): Store = Store()
}
