/*
 * Ignores whatever it is given and always returns null, including null input.
 */
package app.commentary

object CallbackNoOp : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
