/*
 * A feature switch: provide always returns true, and JvmStatic lets Java call it without INSTANCE.
 */
package article

object ArticleEnabledFlag {
    @JvmStatic
    fun provide(): Boolean = true
}
