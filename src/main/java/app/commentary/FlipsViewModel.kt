package app.commentary

import androidx.lifecycle.ViewModel
import com.flipboard.data.models.Commentary
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Flips of the sheet's item, for the flips list. */
class FlipsViewModel : ViewModel() {
    private val flipsState = MutableStateFlow<List<Commentary>>(emptyList())
    val flips: Flow<List<Commentary>> = flipsState
    val errorState: StateFlow<LoadEvent> = MutableStateFlow<LoadEvent>(LoadEvent.Idle)

    fun load(commentItem: CommentItem): Unit = throw NotImplementedError("J3")
}
