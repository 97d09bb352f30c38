/*
 * Loads the likes or flips of one item into a list flow and reports failures through a separate
 * event flow. load launches in viewModelScope, so the request ends when the view model is cleared.
 * Subclasses read the list through the protected items flow, and resetLoadEvent returns errorState
 * to Idle until the next failed load.
 */
package app.commentary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.flipboard.data.models.Commentary
import com.flipboard.networking.CommentaryApi
import com.flipboard.networking.flap.data.FlapResult
import flipboard.service.FlipboardManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** One kind of social activity ([type]: "likes" or "flips") of the sheet's item, for its list. */
open class ActivityListViewModel(private val type: String) : ViewModel() {
    protected val items = MutableStateFlow<List<Commentary>>(emptyList())
    private val errors = MutableStateFlow<LoadEvent>(LoadEvent.Idle)
    val errorState: StateFlow<LoadEvent> = errors

    fun load(commentItem: CommentItem) {
        viewModelScope.launch {
            try {
                items.value = FlipboardManager.instance.retrofit().create(CommentaryApi::class.java)
                    .activity(commentItem.itemServiceId, type)
            } catch (e: Exception) {
                // A failure leaves items as they were and exposes only the exception's message.
                errors.value = LoadEvent.Error(FlapResult(false, e.message))
            }
        }
    }

    fun resetLoadEvent() {
        errors.value = LoadEvent.Idle
    }
}
