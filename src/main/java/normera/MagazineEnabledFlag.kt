/*
 * Supplies the magazine feature flag; provide always returns true.
 */
package normera

object MagazineEnabledFlag {
    @JvmStatic
    fun provide(): Boolean = true
}
