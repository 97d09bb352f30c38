/*
 * Holds the same string as ReportIssueViewModelKey.keyName, so both name one view model.
 */
package flipboard.activities

/** Map key of the view model [flipboard.activities.ReportIssueViewModel]: its class name. */
object SectionFlagKey {
    const val keyName = "flipboard.activities.ReportIssueViewModel"
}
