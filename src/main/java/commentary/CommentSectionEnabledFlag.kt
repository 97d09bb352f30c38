/*
 * Supplies a Boolean flag whose provide() always returns true.
 */
package commentary

object CommentSectionEnabledFlag {
    @JvmStatic
    fun provide(): Boolean = true
}
