/*
 * Supplies the mention feature flag; provide always returns true.
 */
package mentions

object MentionEnabledFlag {
    @JvmStatic
    fun provide(): Boolean = true
}
