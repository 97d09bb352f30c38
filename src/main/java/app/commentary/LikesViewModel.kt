package app.commentary

import androidx.lifecycle.ViewModel
import com.flipboard.data.models.Commentary
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Likes of the sheet's item, for the likes list. */
class LikesViewModel : ViewModel() {
    private val likesState = MutableStateFlow<List<Commentary>>(emptyList())
    val likes: Flow<List<Commentary>> = likesState
    val errorState: StateFlow<LoadEvent> = MutableStateFlow<LoadEvent>(LoadEvent.Idle)

    fun load(commentItem: CommentItem): Unit = throw NotImplementedError("J3")
}
