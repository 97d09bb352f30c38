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

/** Likes of the sheet's item, for the likes list. */
class LikesViewModel : ViewModel() {
    private val likesState = MutableStateFlow<List<Commentary>>(emptyList())
    val likes: Flow<List<Commentary>> = likesState
    private val errors = MutableStateFlow<LoadEvent>(LoadEvent.Idle)
    val errorState: StateFlow<LoadEvent> = errors

    fun load(commentItem: CommentItem) {
        viewModelScope.launch {
            try {
                likesState.value = FlipboardManager.instance.retrofit().create(CommentaryApi::class.java)
                    .activity(commentItem.itemServiceId, "likes")
            } catch (e: Exception) {
                errors.value = LoadEvent.Error(FlapResult(false, e.message))
            }
        }
    }

    fun resetLoadEvent() {
        errors.value = LoadEvent.Idle
    }
}
