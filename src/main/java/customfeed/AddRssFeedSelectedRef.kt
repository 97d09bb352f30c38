/*
 * Callback that passes the given string to the view model's onAddRssFeedSelected.
 */
package customfeed

internal class AddRssFeedSelectedRef(
  @JvmField val self: CustomFeedViewModel,
) : (String) -> Unit {

  override fun invoke(p0: String) {
    self.onAddRssFeedSelected(p0)
  }

}
