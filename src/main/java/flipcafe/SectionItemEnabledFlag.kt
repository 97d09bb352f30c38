/*
 * provide always returns true, so anything reading this flag sees it on.
 */
package flipcafe

object SectionItemEnabledFlag {
    @JvmStatic
    fun provide(): Boolean = true
}
