/*
 * Callback with no arguments that calls the view model's onTitleEntered.
 */
package customfeed

internal class TitleEnteredRef(
  @JvmField val self: CustomFeedViewModel,
) : () -> Unit {

  override fun invoke() {
    self.onTitleEntered()
  }

}
