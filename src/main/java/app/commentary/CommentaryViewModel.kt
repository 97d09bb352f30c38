/*
 * Drives a comment sheet for one item. initialize stores the item and display type and starts the
 * first fetch. From then on the comment tree lives in commentsState and reaches the UI through
 * commentsTree, and commentCount is recomputed from it after every change. User actions go through
 * the repositories and either patch the tree locally or refetch it, with failures pushed into
 * loadEvents until resetLoadEvent sets Idle. Confirmation dialogs pair a Compose flag with a
 * stashed target: requestDelete or an option's lambda sets the target first, and
 * deleteSelectedComment, blockComment and reportSelectedComment read it later.
 */
package app.commentary

import richtext.MentionsString
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.flipboard.data.models.Commentary
import com.flipboard.data.models.ValidSectionLink
import com.flipboard.networking.flap.data.FlapResult
import flipboard.core.R
import flipboard.service.FlipboardManager
import flipboard.toolbox.usage.UsageEvent
import utilities.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Login, muting, link opening and usage events arrive as function parameters, so the view model
 * calls them without holding the services behind them; the three repositories carry comment, user
 * and like data.
 */
class CommentaryViewModel(
    private val repository: CommentaryRepository,
    private val userRepository: UserRepository,
    private val activityRepository: ActivityRepository,
    private val notifyItemChanged: (String, String) -> Unit,
    private val openSectionLink: (Context, ValidSectionLink, String) -> Unit,
    val isLoggedInToService: (String) -> Boolean,
    val loginService: (Context, String, String, (Boolean) -> Unit) -> Unit,
    val isCurrentUserEmailVerified: () -> Boolean,
    val showVerifyEmailPrompt: (Context, String, String, String, String) -> Unit,
    private val muteAuthorFunction: (String, String, String) -> Unit,
    private val getCommonItemUsageEvent: (
        UsageEvent.EventCategory, UsageEvent.EventAction, String, String
    ) -> UsageEvent?,
    val communityGuidelinesUrl: () -> String
): ViewModel() {
    /**
     * Set only by initialize; reading it or displayType before initialize has run throws
     * UninitializedPropertyAccessException, and most methods read commentItem.
     */
    lateinit var commentItem: CommentItem
    var isCaptionExpanded = false
        private set
    lateinit var displayType: CommentaryDisplayType

    /**
     * These mutableStateOf fields are Compose state, so the UI recomposes when any of them
     * changes; isLoading starts true so the first frame already shows the loading indicator.
     */
    var canSubmit by mutableStateOf(false)
    var isSubmitting by mutableStateOf(false)
    var isBlocking by mutableStateOf(false)
    var isReporting by mutableStateOf(false)
    var isShowingToxicWarning by mutableStateOf(false)
    var isShowingDeleteDialog by mutableStateOf(false)
    var isLoading by mutableStateOf(true)
    /**
     * Each target is held between raising a dialog and acting on it; delete and report targets are
     * cleared only on success, while the block target is cleared on every outcome.
     */
    private var commentToBlock: Commentary? = null
    private var commentToDelete: Commentary? = null
    private var reportedComment: Commentary? = null

    /**
     * Always recomputed from the whole tree by updateCommentCount rather than adjusted by
     * increments.
     */
    val commentCount = MutableStateFlow(0)
    /**
     * Holds the last failing event until resetLoadEvent sets Idle; as a StateFlow it does not
     * notify collectors again for a value equal to the current one.
     */
    val loadEvents = MutableStateFlow<LoadEvent>(LoadEvent.Idle)
    private val commentsState = MutableStateFlow(emptyCommentTree())

    /**
     * Only sendComment sets Success here, and onCommentTextChanged puts it back to Idle once the
     * user types again.
     */
    private val addCommentState = MutableStateFlow<CommentSubmitResult>(CommentSubmitResult.Idle)

    /**
     * When this is a CommentAction.Reply, sendComment posts under that comment instead of the item
     * thread; only a successful send sets it back to null.
     */
    var replyTarget by mutableStateOf<CommentAction?>(null)

    private val socialCardSource = "social_card"

    fun initialize(
        commentItem: CommentItem,
        showFullCaption: Boolean,
        displayType: CommentaryDisplayType
    ) {
        this.commentItem = commentItem
        this.isCaptionExpanded = showFullCaption
        this.displayType = displayType
        // The first fetch runs with initialLoad true, which paces the loading indicator.
        viewModelScope.launch { refreshCommentary(true) }
    }

    /**
     * Wraps the StateFlow in a cold flow, so each collector gets the current tree first and then
     * every later replacement without being handed the mutable flow.
     */
    fun commentsTree() = flow {
        commentsState.collect { emit(it) }
    }

    fun actionsFor(
        context: Context,
        isCaption: Boolean,
        commentary: Commentary?
    ): List<CommentOption> {
        val actions = mutableListOf<CommentOption>()
        // Remove is offered only off the caption, when canDelete is true and activityId is
        // non-null; deleteSelectedComment does nothing without activityId, so the option would
        // otherwise be a dead end.
        if (!isCaption && commentary?.canDelete == true && commentary.activityId != null) {
            actions.add(CommentOption(CommentOptionType.REMOVE) {
                it?.let { requestDelete(it) }
            })
        }
        // COPY is always offered; when the option is invoked with null it copies the item header
        // text instead, and nothing is copied when both texts are null.
        actions.add(CommentOption(CommentOptionType.COPY) {
            (it?.text ?: commentItem.header.text)?.let {
                ToastUtils.copyToClipboard(context, it)
            }
        })
        // Block, mute and report apply only to another user's comment, as decided by
        // isCommentByCurrentUser.
        if (!isCaption && commentary != null && !isCommentByCurrentUser(commentary)) {
            actions.add(CommentOption(CommentOptionType.BLOCK) {
                // Block and report only stash the target and raise a dialog flag; blockComment and
                // reportSelectedComment act once the user confirms.
                commentToBlock = it
                isBlocking = true
            })
            actions.add(CommentOption(CommentOptionType.MUTE) { it?.let { muteComment(it) } })
            actions.add(CommentOption(CommentOptionType.REPORT) {
                reportedComment = it
                isReporting = true
            })
        }

        return actions.toList()
    }

    fun isLiked(socialId: String) = activityRepository.isLiked(socialId)
    fun setLiked(socialId: String, liked: Boolean) {
        viewModelScope.launch { activityRepository.setLiked(socialId, liked) }
    }

    /**
     * A null comment gives true only when currentUserId also returns null, since null == null in
     * Kotlin.
     */
    fun isCommentByCurrentUser(comment: Commentary?): Boolean {
        return comment?.userId == userRepository.currentUserId()
    }

    /**
     * Without a stashed target, activityId or id the call returns with no request and the dialog
     * stays open.
     */
    fun deleteSelectedComment() {
        val commentaryToDelete = commentToDelete ?: return
        val activityId = commentaryToDelete.activityId ?: return
        val commentId = commentaryToDelete.id ?: return
        viewModelScope.launch {
            val result = repository.deleteComment(activityId, commentId)
            if (result.isSuccess()) {
                commentToDelete = null
                isShowingDeleteDialog = false
                // The tree is patched locally instead of refetched, then the count is recomputed
                // from it.
                commentsState.value = commentsState.value.withoutComment(activityId, commentId)
                updateCommentCount()
            } else {
                // On failure the target and dialog flag stay set, so the dialog remains and the
                // delete can be retried.
                loadEvents.emit(LoadEvent.Error(result))
            }
        }
    }

    private fun muteComment(comment: Commentary) {
        viewModelScope.launch {
            // The mute callback runs on the IO dispatcher, then the whole list is refetched rather
            // than patched.
            withContext(Dispatchers.IO) { muteAuthorFunction.invoke(comment.service, comment.userId, comment.authorDisplayName) }
            refreshCommentary()
        }
    }

    /**
     * Defaults to the target stashed by the BLOCK option; reportSelectedComment passes its own
     * comment instead. A missing userId emits an Error wrapping a bare FlapResult.
     */
    fun blockComment(comment: Commentary? = commentToBlock) {
        viewModelScope.launch {
            val userId = comment?.userId
            if (userId != null) {
                val result = repository.blockUser(userId, commentItem.threadId)
                if (result.isSuccess()) {
                    commentsState.value = commentsState.value.withoutBlockedUser(userId)
                    updateCommentCount()
                } else {
                    loadEvents.emit(LoadEvent.Error(result))
                }
            } else {
                loadEvents.emit(LoadEvent.Error(FlapResult()))
            }
            commentToBlock = null
            isBlocking = false
        }
    }

    fun reportSelectedComment() {
        viewModelScope.launch {
            // Returns without a request when no comment was stashed by the REPORT option.
            val comment = reportedComment ?: return@launch
            val result = repository.reportComment(commentItem, comment)
            if (result.isSuccess()) {
                // Mute and block each launch their own coroutine, so they run concurrently and
                // this coroutine does not wait for them before clearing the report state.
                muteComment(comment)
                blockComment(comment)
                reportedComment = null
                isReporting = false
            } else {
                loadEvents.emit(LoadEvent.Error(result))
            }
        }
    }

    fun openSection(context: Context, validSectionLink: ValidSectionLink) {
        openSectionLink(context, validSectionLink, socialCardSource)
    }

    fun refresh() {
        viewModelScope.launch { refreshCommentary() }
    }

    fun syncCurrentUser() {
        viewModelScope.launch {
            // The user is refreshed only while the email is unverified.
            if (!isCurrentUserEmailVerified())
                userRepository.refreshCurrentUser()
        }
    }

    /**
     * Reply threads fetch replies to commentItem.threadId with a null cursor instead of top-level
     * comments. A non-empty list with an Idle event replaces the tree; an empty list or any other
     * event is sent to loadEvents and the tree stays cleared.
     */
    private suspend fun refreshCommentary(initialLoad: Boolean = false) {
        // clear the local copy and refetch
        commentsState.value = emptyCommentTree()
        if (initialLoad) {
            // keeps the loading indicator on screen for at least 250ms
            delay(250L)
            isLoading = true
        }
        val (commentaryList, loadEvent) = if (!commentItem.isReplyThread)
            repository.fetchComments(commentItem.threadId)
        else repository.fetchReplies(commentItem.threadId, null, commentItem.threadId)
        if (commentaryList.isNotEmpty() && loadEvent == LoadEvent.Idle)
            commentsState.value = CommentaryTree(commentaryList)
        else
            loadEvents.emit(loadEvent)
        updateCommentCount()
        if (initialLoad) {
            // With both delays, an initial load keeps isLoading true for at least 250ms after the
            // fetch returns.
            delay(250L)
            isLoading = false
        }
    }

    private suspend fun sendComment(
        mentionsString: MentionsString,
        shouldForceUpload: Boolean,
    ): CommentSubmitResult {
        isSubmitting = true
        // For example, replying to a comment with activityId "a1" and id "c9" posts to "a1" with
        // replyToId "c9", while a top-level comment posts to commentItem.threadId with replyToId
        // null.
        val pendingReplyTo = (replyTarget as? CommentAction.Reply)?.commentary
        val activityId = pendingReplyTo?.activityId ?: commentItem.threadId
        val replyToId = pendingReplyTo?.id
        val (commentary, result) = repository.postComment(
            mentionsString.text,
            mentionsString.mentions,
            activityId,
            replyToId,
            commentItem,
            shouldForceUpload
        )
        isSubmitting = false
        // Error and Idle return early, skipping the count update and keeping addCommentState,
        // so the reply target survives a failed send.
        when (result) {
            CommentSubmitResult.Success -> {
                // A success that returns no commentary falls back to a full refetch; otherwise the
                // new comment is inserted locally under activityId.
                if (commentary == null)
                    refreshCommentary()
                else
                    commentsState.value = commentsState.value.withCommentAdded(activityId, commentary)
            }
            is CommentSubmitResult.Error -> {
                // Only the toxic warning is handled here; addComment handles the unverified-user
                // and other reasons.
                when(result.reason) {
                    CommentErrorReason.TOXIC_COMMENT_WARNING -> {
                        isShowingToxicWarning = true
                        trackToxicWarningEntered()
                    }
                    CommentErrorReason.UNVERIFIED_USER -> {}
                    CommentErrorReason.OTHER -> {}
                }
                return result
            }
            CommentSubmitResult.Idle -> return result
        }
        // Reached only on Success.
        updateCommentCount()
        replyTarget = null
        addCommentState.value = result
        return result
    }



    /**
     * Logs the toxic-warning dialog being shown; trackToxicWarningExited logs the matching exit.
     */
    private fun trackToxicWarningEntered() {
        val event = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.user_comm)
        event.set(UsageEvent.CommonEventData.item_type, UsageEvent.ItemType.toxic_warning_dialog)
        event.set(UsageEvent.CommonEventData.type, UsageEvent.EventDataType.dialog)
        event.submit()
    }

    private fun updateCommentCount() {
        // For example, threads with counts 3 and 5 give a commentCount of 8.
        commentCount.value = commentsState.value.threads.sumOf { it.count }
    }

    /**
     * Pages more replies for one top-level thread from its stored cursor, doing nothing when the
     * thread is unknown or hasMore is not true.
     */
    fun loadMoreSelected(threadId: String) {
        viewModelScope.launch {
            val selectedTree = commentsState.value.threads.firstOrNull { it.id == threadId }
            if (selectedTree?.hasMore() != true) return@launch
            val (commentaryList, loadEvent) =
                repository.fetchReplies(selectedTree.id, selectedTree.cursor, commentItem.threadId)
            // Only the entry with the same thread id is appended; if it is missing or the event is
            // not Idle, the event goes to loadEvents and the tree is left unchanged.
            val updatedTree = commentaryList.firstOrNull { it.id == selectedTree.id }
            if (updatedTree != null && loadEvent == LoadEvent.Idle) {
                commentsState.value = commentsState.value.withResultsAppended(threadId, updatedTree)
                updateCommentCount()
            } else {
                loadEvents.emit(loadEvent)
            }
        }
    }

    fun onCommentTextChanged(updatedText: String) {
        // Whitespace-only text counts as blank, so "  " disables submit.
        canSubmit = !updatedText.isBlank()
        if (addCommentState.value == CommentSubmitResult.Success) addCommentState.value = CommentSubmitResult.Idle
    }

    fun addComment(
        context: Context,
        mentionsString: MentionsString,
        shouldForceUpload: Boolean,
        onAddCommentComplete: () -> Unit
    ) {
        viewModelScope.launch {
            // If the item's service is enabled but the user is not logged in to it, login starts
            // and this send ends; a successful login calls addComment again with shouldForceUpload
            // true.
            if (FlipboardManager.instance.isServiceEnabled(commentItem.serviceName)
                && !isLoggedInToService(commentItem.serviceName)) {
                loginService(context, commentItem.serviceName, socialCardSource) { loggedIn ->
                    if (loggedIn) addComment(context, mentionsString, true, onAddCommentComplete)
                }
                return@launch
            }
            val result = sendComment(mentionsString, shouldForceUpload)
            when {
                result is CommentSubmitResult.Success -> {
                    onAddCommentComplete()
                    // On success the caller's callback runs first, then the host is told the item
                    // changed by its id and type.
                    notifyItemChanged(commentItem.itemId, commentItem.itemType)
                }
                // A toxic-warning Error already raised its dialog; every other result falls through
                // to the generic toast.
                result is CommentSubmitResult.Error && result.reason == CommentErrorReason.TOXIC_COMMENT_WARNING -> Unit
                result is CommentSubmitResult.Error && result.reason == CommentErrorReason.UNVERIFIED_USER ->
                        showVerifyEmailPrompt(
                                context,
                        commentItem.itemId,
                                commentItem.itemServiceId,
                                "comment",
                                socialCardSource
                        )
                else ->
                        ToastUtils.showToast(context, R.string.reply_to_error_generic)
            }
        }
    }

    fun trackToxicWarningExited(acceptedToxicWarning: Boolean) {
        val event = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.user_comm)
        event.set(UsageEvent.CommonEventData.item_type, UsageEvent.ItemType.toxic_warning_dialog)
        event.set(UsageEvent.CommonEventData.type, UsageEvent.EventDataType.dialog)
        // target_id is set to accept only when the user accepted the warning, so a dismissal is
        // logged without it.
        if (acceptedToxicWarning) {
            event.set(UsageEvent.CommonEventData.target_id, UsageEvent.CommonEventData.accept)
        }
        event.submit()
    }

    fun trackShowHiddenComment() {
        val event = getCommonItemUsageEvent(
            UsageEvent.EventCategory.social,
            UsageEvent.EventAction.show_hidden_comment,
            commentItem.itemId,
            commentItem.itemType
        )
        // getCommonItemUsageEvent may return null, in which case nothing is logged.
        event?.submit()
    }

    fun trackSocialCardView(commentaryDisplayType: CommentaryDisplayType) {
        // The when has no else branch, so each new CommentaryDisplayType value needs its own
        // action here.
        val action = when (commentaryDisplayType) {
            CommentaryDisplayType.COMMENTS -> UsageEvent.EventAction.social_card_view
            CommentaryDisplayType.LIKES -> UsageEvent.EventAction.social_likes
            CommentaryDisplayType.FLIPS -> UsageEvent.EventAction.social_flips
        }
        getCommonItemUsageEvent(
            UsageEvent.EventCategory.item,
            action,
            commentItem.itemId,
            commentItem.itemType
        )?.also {
            it.set(UsageEvent.CommonEventData.nav_from, commentItem.navFrom)
            it.submit(true)
        }
    }

    fun resetLoadEvent() {
        if (loadEvents.value != LoadEvent.Idle)
            // Emits only when the value is not already Idle; tryEmit on a MutableStateFlow always
            // succeeds, so this acts as a plain assignment.
            loadEvents.tryEmit(LoadEvent.Idle)
    }

    /**
     * Stashes the target for deleteSelectedComment and opens the confirm dialog; the REMOVE option
     * calls it.
     */
    fun requestDelete(commentaryToDelete: Commentary) {
        commentToDelete = commentaryToDelete
        isShowingDeleteDialog = true
    }
}
