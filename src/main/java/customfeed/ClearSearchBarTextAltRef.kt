/*
 * Callback with no arguments that calls the view model's clearSearchBarText.
 */
package customfeed

internal class ClearSearchBarTextAltRef(
  @JvmField val self: CustomFeedViewModel,
) : () -> Unit {

  override fun invoke() {
    self.clearSearchBarText()
  }

}
