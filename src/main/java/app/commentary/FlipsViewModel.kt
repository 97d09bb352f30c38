package app.commentary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.flipboard.data.models.Commentary
import com.flipboard.networking.CommentaryApi
import com.flipboard.networking.flap.data.FlapResult
import flipboard.service.FlipboardManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Flips of the sheet's item, for the flips list. */
class FlipsViewModel : ViewModel() {
    private val flipsState = MutableStateFlow<List<Commentary>>(emptyList())
    val flips: Flow<List<Commentary>> = flipsState
    private val errors = MutableStateFlow<LoadEvent>(LoadEvent.Idle)
    val errorState: StateFlow<LoadEvent> = errors

    fun load(commentItem: CommentItem) {
        viewModelScope.launch {
            try {
                flipsState.value = FlipboardManager.instance.retrofit().create(CommentaryApi::class.java)
                    .activity(commentItem.itemServiceId, "flips")
            } catch (e: Exception) {
                errors.value = LoadEvent.Error(FlapResult(false, e.message))
            }
        }
    }

    fun resetLoadEvent() {
        errors.value = LoadEvent.Idle
    }
}
