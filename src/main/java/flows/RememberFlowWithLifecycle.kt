/*
 * Wraps the flow so upstream collection runs only while the lifecycle is at least minActiveState
 * and restarts each time the lifecycle re-enters that state. The wrapper is rebuilt only when the
 * flow or the lifecycle changes.
 */
package flows

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.flow.Flow

/** The flow, collected only while the composition's lifecycle is at least started. */
@Composable
fun <T> rememberFlowWithLifecycle(
    flow: Flow<T>,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
): Flow<T> {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    return remember(flow, lifecycle) { flow.flowWithLifecycle(lifecycle, minActiveState) }
}
