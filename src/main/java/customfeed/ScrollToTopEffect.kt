/*
 * Suspending effect that scrolls the presenter's list state to the top and ignores the given
 * scope.
 */
package customfeed

import kotlinx.coroutines.CoroutineScope

internal class ScrollToTopEffect(
  private val owner: CustomFeedPresenter,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    owner.listState.scrollToTop()
  }

}
