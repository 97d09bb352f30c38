/*
 * Feature switch that always reports custom feeds as enabled.
 */
package features

/** The custom feed feature switch. */
object CustomFeeds {
    fun isEnabled(): Boolean = true
}
