/*
 * Holds a constant key naming the NormeRaViewModel class.
 */
package normera

/** Map key of the view model [app.normera.NormeRaViewModel]: its class name. */
object MagazineFlagKey {
    const val keyName = "app.normera.NormeRaViewModel"
}
