package customfeed

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/**
 * Effect that finishes the owner's activity only when the landing state's feedFinished is set.
 */
internal class ContentViewFinishEffect(
  private val owner: CustomFeedPresenter,
  private val state: State<LandingPageUiState>,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    if (state.value.feedFinished) {
      owner.activity.finish()
    }
  }

}
