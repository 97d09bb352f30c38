package customfeed

import ranking.RankingOption

/**
 * Callback forwarding the chosen ranking option to the view model's onRankingSelected.
 */
internal class RankingSelectedRef(
  @JvmField val self: CustomFeedViewModel,
) : (RankingOption) -> Unit {

  override fun invoke(p0: RankingOption) {
    self.onRankingSelected(p0)
  }

}
