package customfeed

import networking.BoardRanking

/**
 * Callback forwarding the chosen board ranking to the view model's onRankingSelected.
 */
internal class RankingSelectedRef(
  @JvmField val self: CustomFeedViewModel,
) : (BoardRanking) -> Unit {

  override fun invoke(p0: BoardRanking) {
    self.onRankingSelected(p0)
  }

}
