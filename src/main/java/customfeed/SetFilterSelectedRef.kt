/*
 * Callback that forwards a filter source and its selected flag to the view model's
 * setFilterSelected.
 */
package customfeed

internal class SetFilterSelectedRef(
  @JvmField val self: CustomFeedViewModel,
) : (FilterSource, Boolean) -> Unit {

  override fun invoke(p0: FilterSource, p1: Boolean) {
    self.setFilterSelected(p0, p1)
  }

}
