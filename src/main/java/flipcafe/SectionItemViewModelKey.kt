/*
 * A const string, usable wherever a compile-time constant key is required.
 */
package flipcafe

/** Map key of the view model [flipcafe.SectionItemViewModel]: its class name. */
object SectionItemViewModelKey {
    const val keyName = "flipcafe.SectionItemViewModel"
}
