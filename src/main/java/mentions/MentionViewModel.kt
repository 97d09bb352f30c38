/*
 * Keeps an editor's text and its mentions in step across three holders: a StateFlow of
 * MentionsString, the Compose input state and the TextFieldValue the field shows. Typing comes in
 * through onTextFieldValueChange, and picks come through addMention or removeMention; each path
 * writes all three holders. After a change, the @name just before the cursor, if there is one,
 * starts a repository search that replaces suggestions. That search passes serviceId and the item
 * id set by initialize.
 */
package mentions

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.flipboard.data.models.Mention
import editor.CommentInputState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import richtext.MentionExtractor
import richtext.MentionsString

/**
 * Text of a comment or caption editor with its mentions, and the mention suggestions for the
 * `@name` typed before the cursor.
 */
class MentionViewModel(private val repository: AdRepository) : ViewModel() {
    private val mentionsState = MutableStateFlow(MentionsString())
    val mentionsString: StateFlow<MentionsString> = mentionsState

    private val input = mutableStateOf(CommentInputState())
    val inputState: State<CommentInputState> = input

    var textFieldValue by mutableStateOf(TextFieldValue())
        private set
    var suggestions by mutableStateOf<List<Mention>>(emptyList())
        private set

    private var itemId: String? = null
    private var serviceId: String? = null
    /**
     * Only the newest search may write suggestions; each new search cancels this one.
     */
    private var searchJob: Job? = null

    fun initialize(itemId: String, draft: MentionsString?) {
        this.itemId = itemId
        update(draft ?: MentionsString())
    }

    fun onTextFieldValueChange(value: TextFieldValue) {
        // A mention survives only while its token still appears in the new text, so deleting one
        // letter of @ann drops it. Matching is by substring, so @ann also survives inside @anna.
        val mentions = mentionsState.value.mentions.filter { value.text.contains(MentionExtractor.tokenOf(it)) }
        val content = MentionsString(value.text, mentions)
        mentionsState.value = content
        input.value = input.value.copy(content = content)
        textFieldValue = value
        // Text up to the cursor that ends in @ann searches for ann; a lone @ or no such tail
        // clears the suggestions.
        search(queryBefore(value)?.value?.drop(1))
    }

    /** Puts the mention's token at the start of the text, or in place of the `@name` being typed. */
    fun addMention(mention: Mention, atStart: Boolean) {
        val current = mentionsState.value
        val token = MentionExtractor.tokenOf(mention) + " "
        val query = if (atStart) null else queryBefore(textFieldValue)
        // Example: for hi @an with the cursor at the end, @an matches at 3..5 and is replaced by
        // @ann, giving hi @ann with no trailing space. With no @name before the cursor, the token
        // and a space are appended.
        val text = when {
            atStart -> token + current.text
            query != null -> current.text.replaceRange(query.range, token.trimEnd())
            else -> current.text + token
        }
        update(MentionsString(text, current.mentions + mention))
        search(null)
    }

    fun removeMention(mention: Mention) {
        val current = mentionsState.value
        // Only the first token followed by a space is cut, and minus drops only the first equal
        // mention.
        val text = current.text.replaceFirst(MentionExtractor.tokenOf(mention) + " ", "")
        update(MentionsString(text, current.mentions - mention))
    }

    fun clear() {
        update(MentionsString())
        search(null)
    }

    /** The mention hint shows while nothing is typed. */
    fun showTooltip(): Boolean = textFieldValue.text.isEmpty()

    fun submitInput() {
        input.value = input.value.copy(isSubmitting = true)
    }

    /** Keeps the text as it is and ends its submit, so the field can be edited again. */
    fun performSave() {
        input.value = input.value.copy(isSubmitting = false)
    }

    /** Suggestions come only from the service the text is posted to. */
    fun filterService(serviceId: String) {
        this.serviceId = serviceId
    }

    /**
     * Moves the cursor to the end of the new text, so the next queryBefore reads the whole text.
     */
    private fun update(content: MentionsString) {
        mentionsState.value = content
        input.value = input.value.copy(content = content)
        textFieldValue = TextFieldValue(content.text, TextRange(content.text.length))
    }

    private fun queryBefore(value: TextFieldValue): MatchResult? =
        Regex("@[\\w.-]+$").find(value.text.take(value.selection.end))

    private fun search(query: String?) {
        searchJob?.cancel()
        if (query == null) {
            suggestions = emptyList()
            return
        }
        searchJob = viewModelScope.launch {
            suggestions = repository.searchMentions(query, serviceId, itemId)
        }
    }
}
