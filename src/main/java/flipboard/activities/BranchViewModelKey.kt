/*
 * Holds the same string as BranchFlagKey.keyName, so both name one view model.
 */
package flipboard.activities

/** Map key of the view model [flipboard.activities.BranchViewModel]: its class name. */
object BranchViewModelKey {
    const val keyName = "flipboard.activities.BranchViewModel"
}
