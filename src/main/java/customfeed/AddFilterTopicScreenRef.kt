/*
 * Callback that forwards a chosen filter type to the view model's goToAddFilterTopicScreen.
 */
package customfeed

internal class AddFilterTopicScreenRef(
  @JvmField val self: CustomFeedViewModel,
) : (FilterType) -> Unit {

  override fun invoke(p0: FilterType) {
    self.goToAddFilterTopicScreen(p0)
  }

}
