package customfeed

/**
 * Callback forwarding the clicked landing page section to onLandingPageExpandableSectionClick.
 */
internal class LandingPageSectionClickRef(
  @JvmField val self: CustomFeedViewModel,
) : (LandingPageExpandableSections) -> Unit {

  override fun invoke(p0: LandingPageExpandableSections) {
    self.onLandingPageExpandableSectionClick(p0)
  }

}
