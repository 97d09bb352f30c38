/*
 * Callback that forwards the clicked landing section to the view model's
 * onLandingPageExpandableSectionClick.
 */
package customfeed

internal class LandingPageSectionClickRef(
  @JvmField val self: CustomFeedViewModel,
) : (LandingSection) -> Unit {

  override fun invoke(p0: LandingSection) {
    self.onLandingPageExpandableSectionClick(p0)
  }

}
