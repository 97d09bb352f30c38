/*
 * Holds the same string as LaunchViewModelKey.keyName, so both select one map entry.
 */
package flipboard.activities

/** Map key of the view model [flipboard.activities.LaunchViewModel]: its class name. */
object LaunchFlagKey {
    const val keyName = "flipboard.activities.LaunchViewModel"
}
