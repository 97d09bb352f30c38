/*
 * Assigns the service to the activity's lateinit property, which must happen before anything reads
 * that property.
 */
package flipboard.jira

import flipboard.service.FlipboardService

object ReportIssueInjector {
    @JvmStatic
    fun inject(instance: ReportIssueActivity, flipboardService: FlipboardService) {
        instance.flipboardService = flipboardService
    }
}
