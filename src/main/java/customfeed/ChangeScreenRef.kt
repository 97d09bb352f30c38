package customfeed

/**
 * Callback forwarding the requested page to the view model's onChangeScreen.
 */
internal class ChangeScreenRef(
  @JvmField val self: CustomFeedViewModel,
) : (CustomFeedPage) -> Unit {

  override fun invoke(p0: CustomFeedPage) {
    self.onChangeScreen(p0)
  }

}
