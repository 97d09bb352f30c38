/*
 * Supplies a Boolean flag whose provide() always returns true.
 */
package commentary

object CommentItemEnabledFlag {
    @JvmStatic
    fun provide(): Boolean = true
}
