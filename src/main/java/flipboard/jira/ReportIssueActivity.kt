/*
 * Holds a FlipboardService that is set after construction; reading it before then throws.
 */
package flipboard.jira

import flipboard.service.FlipboardService

class ReportIssueActivity {
    lateinit var flipboardService: FlipboardService
}
