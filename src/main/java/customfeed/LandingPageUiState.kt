/*
 * Flags for the landing page plus which expandable section is open.
 */
package customfeed

data class LandingPageUiState(
    val titleComplete: Boolean = false,
    val hasSources: Boolean = false,
    val showLoading: Boolean = false,
    val feedFinished: Boolean = false,
    val expandableSectionState: LandingSection = LandingSection.Default,
) {
    /**
     * Sources are shown only once the title is complete and sources exist.
     */
    val isReadyToShowSources get() = titleComplete && hasSources
}
