/*
 * Always yields null and ignores the argument entirely.
 */
package app.commentary

object MentionNoOp : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
