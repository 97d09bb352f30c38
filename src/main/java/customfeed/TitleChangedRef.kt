/*
 * Callback that forwards the edited title text to the view model's onTitleChanged.
 */
package customfeed

internal class TitleChangedRef(
  @JvmField val self: CustomFeedViewModel,
) : (String) -> Unit {

  override fun invoke(p0: String) {
    self.onTitleChanged(p0)
  }

}
