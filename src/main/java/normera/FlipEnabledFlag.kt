/*
 * Supplies the flip feature flag; provide always returns true.
 */
package normera

object FlipEnabledFlag {
    @JvmStatic
    fun provide(): Boolean = true
}
