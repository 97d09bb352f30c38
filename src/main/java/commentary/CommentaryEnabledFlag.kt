/*
 * Supplies a Boolean flag whose provide() always returns true.
 */
package commentary

object CommentaryEnabledFlag {
    @JvmStatic
    fun provide(): Boolean = true
}
