/*
 * Callback with no arguments that calls the view model's onSetFilterComplete.
 */
package customfeed

internal class SetFilterCompleteRef(
  @JvmField val self: CustomFeedViewModel,
) : () -> Unit {

  override fun invoke() {
    self.onSetFilterComplete()
  }

}
