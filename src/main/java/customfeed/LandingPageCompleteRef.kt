/*
 * Callback with no arguments that calls the view model's onLandingPageComplete.
 */
package customfeed

internal class LandingPageCompleteRef(
  @JvmField val self: CustomFeedViewModel,
) : () -> Unit {

  override fun invoke() {
    self.onLandingPageComplete()
  }

}
