/*
 * Holds a constant key naming the flip view model class.
 */
package normera

/** Map key of the view model [app.normera.FlipViewModel]: its class name. */
object FlipFlagKey {
    const val keyName = "app.normera.FlipViewModel"
}
