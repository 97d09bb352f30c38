/*
 * Shows the discussion around one feed item inside a bridge activity: a list of comments, likes or
 * flips, and a separate editor for writing a comment or reply. Construction takes four view models
 * scoped to the host activity, starts their loads and puts any saved draft back into the mention
 * editor. ContentView switches between the list and the editor with a Crossfade driven by a local
 * screen state. The chosen reply target is kept on the comment view model, and its mention is
 * added to or removed from the draft text as the target changes. The draft is saved on stop and
 * comments refresh on resume, while the companion writes the launch Intent and reads it back.
 */
package app.commentary

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import buttons.ButtonStyle
import buttons.PrimaryButton
import buttons.SecondaryButton
import buttons.ToolbarIconButton
import com.flipboard.composeBridge.ComposeBridgeActivity
import com.flipboard.composeBridge.ComposeBridgePresenter
import com.flipboard.composeBridge.ComposeBridgeType
import com.flipboard.data.models.Commentary
import com.flipboard.data.models.Mention
import com.flipboard.data.models.ValidSectionLink
import commentitems.CommentItemFactory
import dialogs.ConfirmationDialog
import flipboard.core.R
import flipboard.model.FeedItem
import flipboard.service.Section
import flows.isScrollingUp
import flows.rememberFlowWithLifecycle
import shareintent.ShareIntentExtras as IntentExtras
import kotlinx.coroutines.CoroutineScope
import mentions.MentionViewModel
import messages.showErrorMessage
import richtext.MentionsString
import theme.AppTheme
import theme.AppTextStyles

class CommentaryPresenter(
    activity: ComponentActivity,
    commentItem: CommentItem,
    commentaryDisplayType: CommentaryDisplayType,
    expandCaptionOnOpen: Boolean,
) : ComposeBridgePresenter {

    /**
     * Kept for string lookups and error messages, and passed to the comment view model when adding
     * comments, building comment actions and opening sections.
     */
    private val hostActivity: ComponentActivity = activity

    /**
     * Each delegate resolves lazily against the activity, so every caller asking the same activity
     * for a type gets the same instance; the first access happens in init.
     */
    internal val commentViewModel: CommentaryViewModel by activity.viewModels()
    internal val mentionsViewModel: MentionViewModel by activity.viewModels()
    private val likesViewModel: LikesViewModel by activity.viewModels()
    private val flipsViewModel: FlipsViewModel by activity.viewModels()

    /**
     * Assigned on every composition of CommentSheet; reading it before that composable has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var coroutineScope: CoroutineScope

    /**
     * Likes and flips are loaded whatever the display type is, so switching content needs no
     * further load call here.
     */
    init {
        commentViewModel.initialize(commentItem, expandCaptionOnOpen, commentaryDisplayType)
        likesViewModel.load(commentItem)
        flipsViewModel.load(commentItem)
        // The draft is read under the same draftKey that onStop writes to, so text typed before
        // the activity stopped comes back into the mention editor.
        val draft = CommentDraftStore.restoreDraft(commentItem.draftKey)
        mentionsViewModel.initialize(commentItem.itemId, draft)
    }

    @Composable
    override fun ContentView() {
        AppTheme {
            // Held with remember, so the screen starts at CommentList again whenever ContentView
            // re-enters composition.
            var screen by remember { mutableStateOf(Screen.CommentList) }
            Crossfade(targetState = screen) { target ->
                when (target) {
                    // setReplyTarget runs on every reply click, but the editor opens only when
                    // openEditor is true; with false, the target stays set while the list remains
                    // shown.
                    Screen.CommentList -> CommentSheet(
                        onReplyClicked = { replyTarget: CommentAction, openEditor: Boolean ->
                            setReplyTarget(replyTarget)
                            if (openEditor) {
                                screen = Screen.NewComment
                            }
                        },
                    )
                    // Opening the editor later with no new reply target keeps whatever target is
                    // still stored, since nothing clears it on the way in.
                    Screen.NewComment -> {
                        // Collected as state so the Post button's enabled check and the submit
                        // call both see the latest text with its mentions.
                        val mentionsString by mentionsViewModel.mentionsString.collectAsState()
                        NewCommentSheet(
                            commentFieldValue = mentionsViewModel.textFieldValue,
                            mentionsString = mentionsString,
                            mentionSuggestions = mentionsViewModel.suggestions,
                            isReplying = commentViewModel.replyTarget != null,
                            replyTarget = commentViewModel.replyTarget,
                            onTextFieldValueChange = mentionsViewModel::onTextFieldValueChange,
                            onDismissClicked = {
                                clearReplyTarget()
                                screen = Screen.CommentList
                            },
                            onSubmitCommentClick = {
                                commentViewModel.addComment(hostActivity, mentionsString, false) {
                                    // Only after the view model calls back are the text cleared,
                                    // the reply mention removed and the list shown, so a post that
                                    // never calls back leaves the editor open with its text.
                                    mentionsViewModel.clear()
                                    clearReplyTarget()
                                    screen = Screen.CommentList
                                }
                            },
                        )
                    }
                }
            }
        }
    }

    override fun isFullScreen(): Boolean = true

    override fun lifecycleObserver(): DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            // Runs on every resume, including the first one after creation, so comments are
            // refetched each time the screen returns to the foreground.
            commentViewModel.refresh()
        }

        override fun onStop(owner: LifecycleOwner) {
            // The draft is saved from the current value of the mentions flow, so text typed after
            // the last recomposition is included.
            CommentDraftStore.saveDraft(commentViewModel.commentItem.draftKey, mentionsViewModel.mentionsString.value)
            super.onStop(owner)
        }
    }

    @Composable
    fun CommentSheet(
        onReplyClicked: (CommentAction, Boolean) -> Unit,
    ) {
        coroutineScope = rememberCoroutineScope()
        // While the comment view model is loading, only the headers and a 72dp spacer are shown,
        // with no tree, count or dialogs.
        val isHeaderOnly = commentViewModel.isLoading
        // The flow only runs while the lifecycle is active, and the list starts from an empty tree
        // until the first emission.
        val commentTree by rememberFlowWithLifecycle(commentViewModel.commentsTree())
            .collectAsState(initial = emptyCommentTree())
        // Both values come from StateFlows, so the current value is used at once with no initial
        // value.
        val commentCount = commentViewModel.commentCount.collectAsState().value
        val errorState = commentViewModel.loadEvents.collectAsState().value

        if (isHeaderOnly) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(com.flipboard.ui.core.R.color.surface_primary)),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Attribution is shown and the reply callback is passed, so the original item's
                // attribution header can start a reply too.
                renderCommentHeaders(
                    commentViewModel.commentItem,
                    commentViewModel.isCaptionExpanded,
                    true,
                    onReplyClicked,
                )
                item {
                    Spacer(modifier = Modifier.height(72.dp))
                }
            }
        } else {
            // The tree, count and error state feed the comment list only; likes and flips content
            // reads from its own view models.
            CommentSheetContent(
                modifier = Modifier.fillMaxSize(),
                commentTree = commentTree,
                commentCount = commentCount,
                genericErrorState = errorState,
                onReplyToCommentClicked = onReplyClicked,
            )
        }
    }

    @Composable
    fun CommentSheetContent(
        modifier: Modifier = Modifier,
        commentTree: CommentaryTree,
        commentCount: Int,
        genericErrorState: LoadEvent,
        onReplyToCommentClicked: (CommentAction, Boolean) -> Unit,
    ) {
        // The display type was set once in init from the launch Intent, so the content type stays
        // fixed for this presenter.
        when (commentViewModel.displayType) {
            CommentaryDisplayType.COMMENTS -> CommentsSheetContent(
                modifier,
                commentTree,
                commentCount,
                genericErrorState,
                onReplyToCommentClicked,
            )
            CommentaryDisplayType.LIKES -> LikesSheetContent()
            CommentaryDisplayType.FLIPS -> FlipsSheetContent()
        }
    }

    @Composable
    fun CommentsSheetContent(
        modifier: Modifier = Modifier,
        commentTree: CommentaryTree,
        commentCount: Int,
        commentaryErrorState: LoadEvent,
        onReplyToCommentClicked: (CommentAction, Boolean) -> Unit,
    ) {
        val commentItem = commentViewModel.commentItem
        val captionExpanded = commentViewModel.isCaptionExpanded
        val lazyListState = rememberLazyListState()
        // Drives the floating new-comment button, which only appears while the list scrolls up.
        val isScrollingUp = lazyListState.isScrollingUp()

        Box(
            modifier = modifier.background(colorResource(com.flipboard.ui.core.R.color.surface_primary)),
        ) {
            LazyColumn(state = lazyListState) {
                renderCommentHeaders(commentItem, captionExpanded, true, onReplyToCommentClicked)
                // When commentCount is 0 the tree is not drawn at all, even if it holds threads.
                if (commentCount > 0) {
                    // Keys include the thread index to stay unique: with two threads, thread 1
                    // adds "divider_1", an optional "comment_header_1" and "comment_count_1".
                    commentTree.threads.forEachIndexed { index, section ->
                        if (index > 0) {
                            item(key = "divider_$index") {
                                HorizontalDivider()
                            }
                        }
                        // The activity header appears only when there is more than one thread and
                        // the thread id contains "activity"; a single activity thread gets no such
                        // header.
                        if (commentTree.threads.size > 1 && section.id.contains("activity")) {
                            item(key = "comment_header_$index") {
                                ActivityCommentsHeader()
                            }
                        }
                        item(key = "comment_count_$index") {
                            CommentCountHeader(section)
                        }
                        commentItems(commentItem.allowsCommenting, section.comments, onReplyToCommentClicked)
                        // One load-more button per thread that has more comments, keyed by that
                        // thread's id.
                        if (section.hasMore()) {
                            moreCommentsItem(section.id)
                        }
                    }
                    // Leaves 72dp below the last row, the room taken by the button aligned at the
                    // bottom end.
                    item(key = "fab_spacer") {
                        Spacer(modifier = Modifier.height(72.dp))
                    }
                } else {
                    item(key = "comment_count_empty") {
                        NoCommentsHeader()
                    }
                    // With no comments, the empty prompt shows only when the item allows
                    // commenting; the no-comments header shows either way.
                    if (commentItem.allowsCommenting) {
                        item {
                            EmptyCommentsPrompt()
                        }
                    }
                }
            }

            val density = LocalDensity.current
            // Slides up from 40dp below its place, converted to pixels with the current density,
            // while fading in, and leaves with a 120ms fade.
            AnimatedVisibility(
                visible = commentItem.allowsCommenting && isScrollingUp,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(24.dp),
                enter = slideInVertically(initialOffsetY = { with(density) { 40.dp.roundToPx() } }) + fadeIn(),
                exit = fadeOut(animationSpec = keyframes { durationMillis = 120 }),
            ) {
                NewCommentButton(commentItem = commentItem, onReplyClicked = onReplyToCommentClicked)
            }
        }

        // The dialogs sit outside the Box and are each shown only when the matching view-model
        // flag is set.
        DisplayBlockUserConfirmationDialogIfPresent()
        DisplayDeleteConfirmationDialogIfPresent()
        DisplayReportConfirmationDialogIfPresent()
        // A pending load error is shown once and then reset on the comment view model.
        DisplayGenericCommentaryError(commentaryErrorState)
    }

    @Composable
    fun LikesSheetContent() {
        val commentItem = commentViewModel.commentItem
        val captionExpanded = commentViewModel.isCaptionExpanded
        // The State object is kept as well as its delegated value, because LikesSheetItem takes
        // the State itself.
        val likesState = rememberFlowWithLifecycle(likesViewModel.likes).collectAsState(initial = emptyList())
        val likes by likesState
        val errorState = likesViewModel.errorState.collectAsState()

        // Errors here are cleared on the likes view model rather than the comment view model,
        // through the passed reset reference.
        if (errorState.value != LoadEvent.Idle) {
            DisplayGenericCommentaryError(errorState.value, likesViewModel::resetLoadEvent)
        }

        val lazyListState = rememberLazyListState()
        Column(modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = lazyListState,
            ) {
                // No attribution and no reply callback, so the headers here cannot start a reply.
                renderCommentHeaders(commentItem, captionExpanded, false)
                item(key = "likesCount", content = LikesSheetItem(likesState) as @Composable LazyItemScope.() -> Unit)
                // userIds must be unique, because the id doubles as the lazy list key.
                items(likes.size, key = { likes[it].userId }, itemContent = CommentItemsWithText(likes, commentItem, this@CommentaryPresenter) as @Composable LazyItemScope.(Int) -> Unit)
            }
        }
    }

    @Composable
    fun FlipsSheetContent() {
        val commentItem = commentViewModel.commentItem
        val captionExpanded = commentViewModel.isCaptionExpanded
        // Mirrors the likes content: the State is passed to FlipsSheetItem and the value gives the
        // row count.
        val flipsState = rememberFlowWithLifecycle(flipsViewModel.flips).collectAsState(initial = emptyList())
        val flips by flipsState
        val errorState = flipsViewModel.errorState.collectAsState()

        if (errorState.value != LoadEvent.Idle) {
            // Clears the error on the flips view model after it is shown.
            DisplayGenericCommentaryError(errorState.value, flipsViewModel::resetLoadEvent)
        }

        val lazyListState = rememberLazyListState()
        Column(modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = lazyListState,
            ) {
                renderCommentHeaders(commentItem, captionExpanded, false)
                item(key = "flipsCount", content = FlipsSheetItem(flipsState) as @Composable LazyItemScope.() -> Unit)
                // Flip rows are given no key, so each row is tracked by its position.
                items(flips.size, itemContent = CommentaryItemsBuilder(flips, this@CommentaryPresenter) as @Composable LazyItemScope.(Int) -> Unit)
            }
        }
    }

    @Composable
    fun NewCommentSheet(
        commentFieldValue: TextFieldValue,
        mentionsString: MentionsString,
        mentionSuggestions: List<Mention>,
        isReplying: Boolean,
        replyTarget: CommentAction?,
        onTextFieldValueChange: (TextFieldValue) -> Unit,
        onDismissClicked: () -> Unit,
        onSubmitCommentClick: () -> Unit,
    ) {
        val focusManager = LocalFocusManager.current
        val focusRequester = remember { FocusRequester() }
        // Set from the input field through onPostingChange and shown as the Post button's loading
        // state.
        var isPosting by remember { mutableStateOf(false) }

        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ToolbarIconButton(
                    Icons.Filled.Close,
                    { onDismissClicked() },
                    tint = colorResource(com.flipboard.ui.core.R.color.text_primary),
                )
                Text(
                    text = stringResource(R.string.new_comment),
                    modifier = Modifier.weight(1f, true),
                    color = colorResource(com.flipboard.ui.core.R.color.text_primary),
                    textAlign = TextAlign.Center,
                    style = AppTextStyles.Title.regular,
                )
                // Enabled only when the text is not blank: text of only spaces cannot be posted;
                // focus is cleared before submitting.
                PrimaryButton(
                    text = stringResource(R.string.post_button),
                    onClick = {
                        focusManager.clearFocus()
                        onSubmitCommentClick()
                    },
                    modifier = Modifier.padding(end = 16.dp),
                    enabled = mentionsString.text.isNotBlank(),
                    isLoading = isPosting,
                )
            }

            if (replyTarget != null) {
                // A reply target with null text shows an empty quote, with the author still shown.
                ReplyingToHeader(replyTarget.text ?: "", replyTarget.author)
            }

            val lazyListState = rememberLazyListState()
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = lazyListState,
            ) {
                // The input field owns focusRequester, which the LaunchedEffect below uses to
                // focus it.
                item(key = "input") {
                    CommentInputField(
                        value = commentFieldValue,
                        mentionsString = mentionsString,
                        onValueChange = onTextFieldValueChange,
                        focusRequester = focusRequester,
                        isReplying = isReplying,
                        onPostingChange = { isPosting = it },
                    )
                }
                item(key = "contentSpacer") {
                    Spacer(modifier = Modifier.height(8.dp))
                }
                if (mentionSuggestions.isNotEmpty()) {
                    // Suggestions are keyed by remoteId, so two suggestions with the same remoteId
                    // would give the lazy list a duplicate key.
                    items(
                        mentionSuggestions.size,
                        key = { mentionSuggestions[it].remoteId },
                        itemContent = MentionItemsBuilder(mentionSuggestions, this@CommentaryPresenter) as @Composable LazyItemScope.(Int) -> Unit,
                    )
                }
            }
        }

        // The dismiss callback doubles as onPosted, so a forced post also clears the reply target
        // and returns to the list.
        DisplayToxicCommentDialogIfPresent(onDismissClicked)

        // Keyed on Unit, it runs once each time the editor enters composition, focusing the input
        // without a tap.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }

        // Back behaves like the close button: it clears the reply target and returns to the list
        // instead of leaving the activity.
        BackHandler { onDismissClicked() }
    }

    private fun LazyListScope.commentItems(
        allowCommenting: Boolean,
        comments: List<Commentary>,
        onReplyToCommentClicked: (CommentAction, Boolean) -> Unit,
    ) {
        // Each comment is keyed by its id with a non-null assertion, so a comment whose id is null
        // throws a NullPointerException here.
        items(comments, key = { comment: Commentary -> comment.id!! }) { comment ->
            CommentRow(
                comment = comment,
                allowCommenting = allowCommenting,
                onReplyClicked = onReplyToCommentClicked,
                onMentionClicked = ::openMentionedSection,
                options = commentViewModel.actionsFor(hostActivity, false, comment),
            )
        }
    }

    /**
     * stickyHeader needs this opt-in.
     */
    @OptIn(ExperimentalFoundationApi::class)
    private fun LazyListScope.renderCommentHeaders(
        commentItem: CommentItem,
        showFullCaption: Boolean,
        showAttribution: Boolean,
        onOriginalItemReplyClicked: ((CommentAction, Boolean) -> Unit)? = null,
    ) {
        // Status items get a plain header row that scrolls away; other items get a sticky header
        // that stays pinned at the top of the list.
        if (commentItem.contextItem.isStatus) {
            item(key = "contextStatusHeader") {
                StatusContextHeader(
                    commentItem = commentItem,
                    showFullCaption = showFullCaption,
                    onSectionLinkClicked = ::openSection,
                )
            }
        } else {
            stickyHeader(key = "contextItemHeader", content = StickyHeaderContent(commentItem) as @Composable LazyItemScope.() -> Unit)
        }
        // The attribution row needs both the showAttribution flag and a non-null attribution.
        if (showAttribution) {
            val attribution = commentItem.attribution
            if (attribution != null) {
                item(key = "flipAttribution") {
                    FlipAttributionHeader(
                        attribution = attribution,
                        commentItem = commentItem,
                        showFullCaption = showFullCaption,
                        onSectionLinkClicked = ::openSection,
                        onReplyClicked = onOriginalItemReplyClicked,
                    )
                }
            }
        }
    }

    /**
     * The page key is the thread id, which also makes the item key unique per thread.
     */
    private fun LazyListScope.moreCommentsItem(pageKey: String) {
        item(key = "loadMoreCommentsButton_$pageKey") {
            SecondaryButton(
                stringResource(R.string.show_more_overflow_title),
                {
                    // trackShowHiddenComment runs before the load, which takes the section id as its
                    // page key.
                    commentViewModel.trackShowHiddenComment()
                    // The thread id is the page key passed to the load.
                    commentViewModel.loadMoreSelected(pageKey)
                },
                Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = ButtonStyle.secondary,
            )
        }
    }

    @Composable
    private fun DisplayBlockUserConfirmationDialogIfPresent() {
        // Dismissing only lowers the flag; what confirming does to the flag is left to
        // blockComment.
        AnimatedVisibility(visible = commentViewModel.isBlocking) {
            ConfirmationDialog(
                onDismissRequest = { commentViewModel.isBlocking = false },
                confirmButtonText = stringResource(R.string.block_user_confirm_button),
                onConfirmClick = { commentViewModel.blockComment() },
                dismissButtonText = stringResource(R.string.cancel_button),
                title = { Text(text = stringResource(R.string.block_user_confirm_title)) },
                text = { Text(text = stringResource(R.string.block_user_confirm_description)) },
            )
        }
    }

    @Composable
    private fun DisplayDeleteConfirmationDialogIfPresent() {
        // Dismissing only lowers the flag; deleteSelectedComment acts on whichever comment the
        // view model has selected.
        AnimatedVisibility(visible = commentViewModel.isShowingDeleteDialog) {
            ConfirmationDialog(
                onDismissRequest = { commentViewModel.isShowingDeleteDialog = false },
                confirmButtonText = stringResource(R.string.remove_button),
                onConfirmClick = { commentViewModel.deleteSelectedComment() },
                dismissButtonText = stringResource(R.string.cancel_button),
                title = { Text(text = stringResource(R.string.comment_delete_confirm_title)) },
                text = { Text(text = stringResource(R.string.comment_delete_confirm_description)) },
            )
        }
    }

    @Composable
    private fun DisplayReportConfirmationDialogIfPresent() {
        // Same flag pattern as the other dialogs; reportSelectedComment acts on the comment the
        // view model has selected.
        AnimatedVisibility(visible = commentViewModel.isReporting) {
            ConfirmationDialog(
                onDismissRequest = { commentViewModel.isReporting = false },
                confirmButtonText = stringResource(R.string.flag_inappropriate),
                onConfirmClick = { commentViewModel.reportSelectedComment() },
                dismissButtonText = stringResource(R.string.cancel_button),
                title = { Text(text = stringResource(R.string.comment_flag_confirm_title)) },
                text = { Text(text = stringResource(R.string.comment_flag_confirm_description)) },
            )
        }
    }

    @Composable
    private fun DisplayToxicCommentDialogIfPresent(onPosted: () -> Unit) {
        // Captured outside AnimatedVisibility so the forced-post callback can drop focus from the
        // input field.
        val focusManager = LocalFocusManager.current
        AnimatedVisibility(visible = commentViewModel.isShowingToxicWarning) {
            // Stays true unless the user chose to post the comment anyway
            var editSelected = remember { true }
            ConfirmationDialog(
                onDismissRequest = {
                    commentViewModel.trackToxicWarningExited(editSelected)
                    commentViewModel.isShowingToxicWarning = false
                },
                confirmButtonText = stringResource(R.string.edit_button),
                dismissButtonText = stringResource(R.string.toxic_comment_confirmation_post_anyway_button),
                onDismissClick = {
                    editSelected = false
                    commentViewModel.isShowingToxicWarning = false
                    commentViewModel.addComment(hostActivity, mentionsViewModel.mentionsString.value, true) {
                        // Once the forced submit calls back, focus is dropped, the text cleared and
                        // the list shown again, as after a normal post.
                        focusManager.clearFocus()
                        mentionsViewModel.clear()
                        onPosted()
                    }
                },
                title = { Text(text = stringResource(R.string.toxic_comment_confirmation_title)) },
                text = { Text(text = stringResource(R.string.toxic_comment_confirmation_subtitle)) },
            )
        }
    }

    @Composable
    private fun DisplayGenericCommentaryError(state: LoadEvent, clearError: () -> Unit = commentViewModel::resetLoadEvent) {
        when (state) {
            is LoadEvent.Error -> {
                val errorMessage = state.error.message
                // A non-blank error message is shown as is; a null or blank one, such as "  ", is
                // replaced by the generic error string.
                val message = if (errorMessage != null && !errorMessage.isBlank()) {
                    state.error.message
                } else {
                    hostActivity.getString(R.string.something_wrong_error_message)
                }
                if (message != null) {
                    showErrorMessage(hostActivity, message)
                }
                // The error is cleared, on the model it came from, after it is shown.
                clearError()
            }
            // Idle shows nothing and clears nothing.
            LoadEvent.Idle -> Unit
        }
    }

    /**
     * Opens the first section link whose remoteId equals the mention's; a null list or no match
     * does nothing.
     */
    private fun openMentionedSection(
        mention: Mention,
        sectionLinks: List<ValidSectionLink>?,
    ) {
        if (sectionLinks == null) {
            return
        }
        sectionLinks.firstOrNull { sectionLink -> sectionLink.remoteId == mention.remoteId }
            ?.let { openSection(it) }
    }

    /**
     * The old target is cleared first so its mention leaves the draft: switching from replying to
     * A to replying to B removes A's mention and adds B's.
     */
    private fun setReplyTarget(replyTarget: CommentAction) {
        clearReplyTarget()
        // The mention is added before the target is stored; a target with no mention adds nothing
        // to the text.
        replyTarget.mention?.let { mentionsViewModel.addMention(it, true) }
        commentViewModel.replyTarget = replyTarget
    }

    /**
     * Removes only the mention that belongs to the stored target; mentions typed by hand stay in
     * the text.
     */
    private fun clearReplyTarget() {
        commentViewModel.replyTarget?.let { previousReplyTarget ->
            previousReplyTarget.mention?.let { mentionsViewModel.removeMention(it) }
        }
        commentViewModel.replyTarget = null
    }

    private fun openSection(sectionLink: ValidSectionLink) {
        commentViewModel.openSection(hostActivity, sectionLink)
    }

    /**
     * Public entry point for opening a section link through the comment view model with the host
     * activity.
     */
    fun onOpenSectionLink(sectionLink: ValidSectionLink) = openSection(sectionLink)

    /**
     * Which view ContentView shows: the list of comments, likes or flips, or the comment editor.
     */
    private enum class Screen {
        CommentList,
        NewComment,
    }

    companion object {
        /**
         * The three extra keys are written by createIntent and read by create, so they must match.
         */
        private const val EXTRA_COMMENTARY_DISPLAY_TYPE = "extra_commentary_display_type"

        private const val EXTRA_EXPAND_COMMENT_ON_OPEN = "extra_expand_comment_on_open"

        private const val EXTRA_IS_MAGAZINE_COMMENT = "extra_is_magazine_comment"

        /**
         * These companion functions let code that holds a presenter reach its private members,
         * such as the row builders given this@CommentaryPresenter.
         */
        fun getCommentViewModelOf(presenter: CommentaryPresenter) = presenter.commentViewModel

        fun getHostActivity(presenter: CommentaryPresenter) = presenter.hostActivity

        fun openMentionedSectionOf(presenter: CommentaryPresenter, mention: Mention, sectionLinks: List<ValidSectionLink>?) =
            presenter.openMentionedSection(mention, sectionLinks)

        fun openSectionLinkOf(presenter: CommentaryPresenter, sectionLink: ValidSectionLink) =
            presenter.openSection(sectionLink)

        /**
         * isLiked and setLiked only read and write the given MutableState; setting it triggers
         * recomposition of its readers.
         */
        fun isLiked(state: MutableState<Boolean>): Boolean = state.value

        fun setLiked(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }

        /**
         * Returns null when the Intent lacks an item or section, or when CommentItemFactory builds
         * no comment item; a missing navFrom becomes "unknown".
         */
        fun create(activity: ComponentActivity, intent: Intent): CommentaryPresenter? {
            val item = IntentExtras.getItem(intent) ?: return null
            val section = IntentExtras.getSection(intent) ?: return null
            val isMagazineComment = intent.getBooleanExtra(EXTRA_IS_MAGAZINE_COMMENT, false)
            val navFrom = IntentExtras.getNavFrom(intent) ?: "unknown"
            val commentItem = CommentItemFactory.create(activity, item, section, isMagazineComment, navFrom)
                ?: return null
            // The display type is stored as an ordinal: a missing extra gives 0, the first entry,
            // and an ordinal of 2 gives entries[2]; a value out of range throws
            // IndexOutOfBoundsException.
            val displayType =
                CommentaryDisplayType.entries[intent.getIntExtra(EXTRA_COMMENTARY_DISPLAY_TYPE, 0)]
            val expandCaption = intent.getBooleanExtra(EXTRA_EXPAND_COMMENT_ON_OPEN, false)
            return CommentaryPresenter(activity, commentItem, displayType, expandCaption)
        }

        /**
         * Builds a bridge Intent of the Commentary type and writes every extra that create reads
         * back, with the display type as its ordinal.
         */
        fun createIntent(
            context: Context,
            item: FeedItem,
            section: Section,
            commentaryDisplayType: CommentaryDisplayType,
            expandCaptionOnOpen: Boolean,
            isMagazineComment: Boolean,
            navFrom: String,
        ): Intent =
            ComposeBridgeActivity.createIntent(context, ComposeBridgeType.Commentary).apply {
                putExtra(EXTRA_COMMENTARY_DISPLAY_TYPE, commentaryDisplayType.ordinal)
                putExtra(EXTRA_EXPAND_COMMENT_ON_OPEN, expandCaptionOnOpen)
                putExtra(EXTRA_IS_MAGAZINE_COMMENT, isMagazineComment)
                IntentExtras.putSection(this, section)
                IntentExtras.putItem(this, item)
                IntentExtras.putNavFrom(this, navFrom)
            }
    }
}
