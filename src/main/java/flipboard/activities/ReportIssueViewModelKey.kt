/*
 * Holds the same string as SectionFlagKey.keyName, so both name one view model.
 */
package flipboard.activities

/** Map key of the view model [flipboard.activities.ReportIssueViewModel]: its class name. */
object ReportIssueViewModelKey {
    const val keyName = "flipboard.activities.ReportIssueViewModel"
}
