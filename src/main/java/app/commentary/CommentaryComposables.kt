/*
 * Provides the comment sheet's building blocks, nearly all of which go through CommentBlock: a
 * column of author, text, optional section links and a trailing action row. Rows, headers and
 * reply previews differ only in which of these they fill, how many lines the text may take and
 * which callbacks they wire. Count headers share one text style and switch between singular and
 * plural. The input field wraps the mentions editor and clears the posting flag on every edit.
 */
package app.commentary

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Create
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.flipboard.data.models.Commentary
import com.flipboard.data.models.Mention
import com.flipboard.data.models.ValidSectionLink
import editor.CommentInputState
import flipboard.core.R
import richtext.MentionExtractor
import richtext.MentionsString
import theme.AppTextStyles

/** Author, text and section links of a comment or a header, with optional actions under them. */
@Composable
internal fun CommentBlock(
    author: String?,
    text: String?,
    maxLines: Int,
    onAuthorClicked: (() -> Unit)?,
    sectionLinks: List<ValidSectionLink>?,
    onSectionLinkClicked: ((ValidSectionLink) -> Unit)?,
    actions: @Composable RowScope.() -> Unit = {},
) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        // A null or empty author hides the name line, and the name can be clicked only when
        // onAuthorClicked is given.
        if (!author.isNullOrEmpty()) {
            Text(
                text = author,
                style = AppTextStyles.Body.strong,
                modifier = if (onAuthorClicked != null) Modifier.clickable(onClick = onAuthorClicked) else Modifier,
            )
        }
        // Text past maxLines is cut with an ellipsis; callers pass Int.MAX_VALUE for no limit.
        if (!text.isNullOrEmpty()) {
            Text(text = text, style = AppTextStyles.Body.regular, maxLines = maxLines, overflow = TextOverflow.Ellipsis)
        }
        // Links need both a callback and a non-empty list, and a link without a title shows an
        // empty button.
        if (onSectionLinkClicked != null && !sectionLinks.isNullOrEmpty()) {
            Row {
                sectionLinks.forEach { link ->
                    TextButton(onClick = { onSectionLinkClicked(link) }) { Text(link.title ?: "") }
                }
            }
        }
        // The action row is always laid out, and it is empty when actions keeps its default.
        Row(verticalAlignment = Alignment.CenterVertically, content = actions)
    }
}

@Composable
internal fun CommentaryRow(
    commentary: Commentary,
    text: String?,
    onMentionClicked: (Mention, List<ValidSectionLink>?) -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // When no author mention is found, the author name stays plain text.
    val authorMention = MentionExtractor.authorMention(commentary)
    // The comment's own section links are not drawn here; they go to onMentionClicked together
    // with the author mention.
    CommentBlock(
        author = commentary.authorDisplayName,
        text = text,
        maxLines = Int.MAX_VALUE,
        onAuthorClicked = authorMention?.let { { onMentionClicked(it, commentary.sectionLinks) } },
        sectionLinks = null,
        onSectionLinkClicked = null,
        actions = actions,
    )
}

@Composable
internal fun CountHeader(text: String) {
    Text(
        text = text,
        style = AppTextStyles.Label.regular,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
    )
}

@Composable
internal fun ActivityCommentsHeader() {
    // Shows a fixed label rather than a count.
    CountHeader("Fediverse")
}

@Composable
internal fun CommentCountHeader(section: CommentThread) {
    // A count of 1 reads "1 comment", while 0 and 5 read "0 comments" and "5 comments".
    CountHeader(if (section.count == 1) "1 comment" else "${section.count} comments")
}

@Composable
internal fun NoCommentsHeader() {
    CountHeader("No comments yet")
}

@Composable
internal fun EmptyCommentsPrompt() {
    Text(
        text = "Be the first to comment",
        style = AppTextStyles.Body.regular,
        modifier = Modifier.fillMaxWidth().padding(16.dp),
    )
}

/** Opens the editor for a new comment on the item. */
@Composable
internal fun NewCommentButton(commentItem: CommentItem, onReplyClicked: (CommentAction, Boolean) -> Unit) {
    // Starts a reply to the item's own header rather than to any comment.
    FloatingActionButton(onClick = { onReplyClicked(CommentAction.Header(commentItem.header), true) }) {
        Icon(imageVector = Icons.Filled.Create, contentDescription = stringResource(R.string.new_comment))
    }
}

@Composable
internal fun LikesCountHeader(count: Int) {
    // Uses the same singular rule: "1 like", otherwise "n likes".
    CountHeader(if (count == 1) "1 like" else "$count likes")
}

@Composable
internal fun FlipsCountHeader(count: Int) {
    CountHeader(if (count == 1) "1 flip" else "$count flips")
}

@Composable
internal fun ReplyingToHeader(text: String, author: String?) {
    // The author line becomes "Replying to" plus the name, and the quoted text is cut at two
    // lines; nothing in it can be clicked.
    CommentBlock(
        author = author?.let { "Replying to $it" },
        text = text,
        maxLines = 2,
        onAuthorClicked = null,
        sectionLinks = null,
        onSectionLinkClicked = null,
    )
}

/** The comment editor's field; typing ends the Post button's loading state. */
@Composable
internal fun CommentInputField(
    value: TextFieldValue,
    mentionsString: MentionsString,
    onValueChange: (TextFieldValue) -> Unit,
    focusRequester: FocusRequester,
    isReplying: Boolean,
    onPostingChange: (Boolean) -> Unit,
) {
    // Every edit calls onPostingChange(false) before onValueChange, so the loading state ends as
    // soon as the text changes.
    mentions.CommentInputField(
        Modifier.fillMaxWidth().focusRequester(focusRequester), CommentInputState(mentionsString), value,
        { onPostingChange(false); onValueChange(it) },
        100, null, 0L, 0L, 0L, false, null, false,
        stringResource(R.string.type_your_reply), isReplying, null, null,
        currentComposer, 0, 0, 0b1100011111100000,
    )
}

@Composable
internal fun CommentRow(
    comment: Commentary,
    allowCommenting: Boolean,
    onReplyClicked: (CommentAction, Boolean) -> Unit,
    onMentionClicked: (Mention, List<ValidSectionLink>?) -> Unit,
    options: List<CommentOption>,
) {
    // A comment row shows the comment's own text in full.
    CommentaryRow(comment, comment.text, onMentionClicked) {
        // Without commenting rights the Reply button is left out, but the overflow menu stays.
        if (allowCommenting) {
            TextButton(onClick = { onReplyClicked(CommentAction.Reply(comment), true) }) { Text("Reply") }
        }
        // All other action inputs are null or false, so only the overflow menu can appear, and it
        // acts on this comment.
        CommentActions(null, null, null, false, false, {}, null, null, {}, null, {}, options, comment)
    }
}

@Composable
internal fun StatusContextHeader(
    commentItem: CommentItem,
    showFullCaption: Boolean,
    onSectionLinkClicked: (ValidSectionLink) -> Unit,
) {
    val header = commentItem.header
    // The caption shows three lines unless showFullCaption is set, and its section links can be
    // clicked but its author cannot.
    CommentBlock(
        author = header.authorName,
        text = header.text,
        maxLines = if (showFullCaption) Int.MAX_VALUE else 3,
        onAuthorClicked = null,
        sectionLinks = header.sectionLinks,
        onSectionLinkClicked = onSectionLinkClicked,
    )
}

/** Title of the item, pinned above the list. */
@Composable
internal fun CommentModelTitle(model: CommentModel) {
    // A null title shows as an empty line; the title is drawn on its own surface background, one
    // line long and cut with an ellipsis.
    Text(
        text = model.text ?: "",
        style = AppTextStyles.Title.regular,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(16.dp),
    )
}

@Composable
internal fun FlipAttributionHeader(
    attribution: CommentModel,
    commentItem: CommentItem,
    showFullCaption: Boolean,
    onSectionLinkClicked: (ValidSectionLink) -> Unit,
    onReplyClicked: ((CommentAction, Boolean) -> Unit)?,
) {
    CommentBlock(
        author = attribution.authorName,
        text = attribution.text,
        maxLines = if (showFullCaption) Int.MAX_VALUE else 3,
        onAuthorClicked = null,
        sectionLinks = attribution.sectionLinks,
        onSectionLinkClicked = onSectionLinkClicked,
    ) {
        // Reply appears only when a callback is given and the item allows comments, and it replies
        // to the attribution rather than to the item header.
        if (onReplyClicked != null && commentItem.allowsCommenting) {
            TextButton(onClick = { onReplyClicked(CommentAction.Header(attribution), true) }) { Text("Reply") }
        }
    }
}
