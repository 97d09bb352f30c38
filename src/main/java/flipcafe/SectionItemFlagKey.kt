/*
 * Holds a compile-time key string equal to the one in SectionItemViewModelKey.
 */
package flipcafe

/** Map key of the view model [flipcafe.SectionItemViewModel]: its class name. */
object SectionItemFlagKey {
    const val keyName = "flipcafe.SectionItemViewModel"
}
