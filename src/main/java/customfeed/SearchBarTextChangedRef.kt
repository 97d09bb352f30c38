/*
 * Callback that forwards new search bar text to the view model's onSearchBarTextChanged.
 */
package customfeed

internal class SearchBarTextChangedRef(
  @JvmField val self: CustomFeedViewModel,
) : (String) -> Unit {

  override fun invoke(p0: String) {
    self.onSearchBarTextChanged(p0)
  }

}
