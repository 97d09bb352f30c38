/*
 * Holds the constant key naming NormeRaViewModel, the same as MagazineFlagKey.
 */
package normera

/** Map key of the view model [app.normera.NormeRaViewModel]: its class name. */
object NormeRaViewModelKey {
    const val keyName = "app.normera.NormeRaViewModel"
}
