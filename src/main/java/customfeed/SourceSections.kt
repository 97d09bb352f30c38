/*
 * Adds groups of sources to a lazy list. Each group is a header with an optional Show all or Show
 * less toggle, followed by its source rows and an empty message. The caller keeps each group's
 * expanded flag and flips it in onToggle. Item keys start with the group label, so groups on one
 * list need distinct labels.
 */
package customfeed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppTextStyles

/**
 * Sources shown per group while collapsed, unless sourceSection is given another count.
 */
private const val COLLAPSED_COUNT = 3

/**
 * A labelled, collapsible group of sources with a check box each. Collapsed, it shows
 * [collapsedCount] sources (3 when null); [emptyMsg] is shown when there are none.
 */
@Suppress("UNUSED_PARAMETER")
fun LazyListScope.sourceSection(
    label: String,
    sources: List<FeedSource>,
    swipeable: Boolean,
    expanded: Boolean,
    collapsedCount: Int? = null,
    onToggle: () -> Unit,
    emptyMsg: String?,
    onSourceChecked: (FeedSource, Boolean) -> Unit,
) {
    // The toggle appears only when there are more sources than fit collapsed. Example: 5 sources
    // and no count show 3 with a Show all button; 3 sources show all of them with no button.
    sectionHeader(label, sources.size > (collapsedCount ?: COLLAPSED_COUNT), expanded, onToggle)
    val shown = if (expanded) sources else sources.take(collapsedCount ?: COLLAPSED_COUNT)
    // Keys are prefixed with the label so the same source can appear in two groups of one list.
    items(shown, key = { "$label/${it.key}" }) { source ->
        SourceRow(source, source.isSelected) { onSourceChecked(source, it) }
    }
    sectionEmptyMessage(label, sources, emptyMsg)
}

/**
 * Like [sourceSection], for magazines: each row also names the magazine's author.
 */
@Suppress("UNUSED_PARAMETER")
fun LazyListScope.magazinesSection(
    label: String,
    sources: List<FeedSource>,
    swipeable: Boolean,
    expanded: Boolean,
    onToggle: () -> Unit,
    emptyMsg: String?,
    onSourceChecked: (FeedSource, Boolean) -> Unit,
) {
    // Magazines always collapse to COLLAPSED_COUNT.
    sectionHeader(label, sources.size > COLLAPSED_COUNT, expanded, onToggle)
    val shown = if (expanded) sources else sources.take(COLLAPSED_COUNT)
    items(shown, key = { "$label/${it.key}" }) { magazine ->
        SourceRow(magazine, magazine.isSelected) { onSourceChecked(magazine, it) }
        // The author line is part of the same item, so it moves with its row.
        magazine.author?.let {
            Text("by $it", style = AppTextStyles.Label.regular, modifier = Modifier.padding(start = 56.dp))
        }
    }
    sectionEmptyMessage(label, sources, emptyMsg)
}

private fun LazyListScope.sectionHeader(label: String, canExpand: Boolean, expanded: Boolean, onToggle: () -> Unit) {
    item(key = "$label/header") {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(label, style = AppTextStyles.Body.strong, modifier = Modifier.weight(1f))
            if (canExpand) {
                TextButton(onClick = onToggle) { Text(if (expanded) "Show less" else "Show all") }
            }
        }
    }
}

private fun LazyListScope.sectionEmptyMessage(label: String, sources: List<FeedSource>, emptyMsg: String?) {
    // Shown only for an empty group that has a message; the header still appears above it.
    if (sources.isEmpty() && emptyMsg != null) {
        item(key = "$label/empty") {
            Text(emptyMsg, style = AppTextStyles.Body.regular, modifier = Modifier.padding(horizontal = 16.dp))
        }
    }
}

/**
 * Offers to add [searchText] as an RSS feed, with the state of that request.
 */
@Composable
fun sourceScreenBody(
    modifier: Modifier,
    state: ViewState?,
    searchText: String,
    onAddRssFeedSelected: (String) -> Unit,
) {
    // Clicks are disabled while a request is loading, so the same URL isn't sent twice. Each click
    // sends the current search text.
    Row(
        modifier = modifier.fillMaxWidth().clickable(enabled = state?.isLoading != true) { onAddRssFeedSelected(searchText) },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An error message replaces the prompt until the state changes; a null state shows the
        // prompt.
        Text(
            state?.errorMessage ?: "Add \"$searchText\" as an RSS feed",
            style = AppTextStyles.Body.regular,
            modifier = Modifier.weight(1f),
        )
        if (state?.isLoading == true) {
            CircularProgressIndicator()
        }
    }
}
