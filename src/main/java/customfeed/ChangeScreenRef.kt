package customfeed

/**
 * Callback forwarding the requested page to the view model's navigateTo.
 */
internal class ChangeScreenRef(
  @JvmField val self: CustomFeedViewModel,
) : (CustomFeedScreen) -> Unit {

  override fun invoke(p0: CustomFeedScreen) {
    self.navigateTo(p0)
  }

}
