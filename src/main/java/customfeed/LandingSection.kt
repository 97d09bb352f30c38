/*
 * Expandable landing sections; LandingPageUiState starts at Default.
 */
package customfeed

enum class LandingSection {
    Default,
    EditTitle,
    Sources,
    Filters,
}
