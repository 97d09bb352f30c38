/*
 * Always returns null, whatever argument it receives.
 */
package app.commentary

object CommentNoOp : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
