package app.commentary

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/**
 * Requests focus for the comment input once launched.
 */
internal class FocusRequestCoroutine(
    private val focusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The requester must already be attached through Modifier.focusRequester, or requestFocus
        // fails.
        focusRequester.requestFocus()
    }
}
