/*
 * Renders the add-sources screen body for an AddSourcesUiState with the presenter as receiver.
 * Loading and error states go to the owner's showLoading and showError, and a loaded state becomes
 * a lazy list. The loaded subtype chooses the source list: browse results for Filtered and search
 * results for Search. That list and four remembered expand flags go to buildResults, which emits
 * one section per source type. The list content lambda is remembered on the state, sources,
 * callbacks and search text, so it is rebuilt only when one of those changes, while the expand
 * flags keep their values across recompositions.
 */
package customfeed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Captures the inputs for one rendering, and invoke runs inside with(owner) so showLoading and
 * showError resolve against the presenter.
 */
internal class AddSourcesContent(
  private val owner: CustomFeedPresenter,
  private val browseSources: List<FeedSource>,
  private val searchSources: List<FeedSource>,
  private val onSourceChecked: (FeedSource, Boolean) -> Unit,
  private val searchText: String,
  private val onAddRssFeedSelected: (String) -> Unit,
) : @Composable (AddSourcesUiState) -> Unit {

  @Composable
  override fun invoke(uiState: AddSourcesUiState) {
    with(owner) {
      when (uiState) {
        // Loading is matched by equality and the other two cases by type. Error text gets a fixed
        // prefix, so a message "timeout" shows as "ERROR: timeout".
        AddSourcesUiState.Loading -> showLoading()
        is AddSourcesUiState.Error -> showError("ERROR: ${uiState.message}")
        is AddSourcesUiState.Loaded -> {
          // Any Loaded subtype other than Filtered or Search gets an empty list, and since it is
          // not a search, buildResults then emits no section at all.
          val sources = when (uiState) {
            is AddSourcesUiState.Filtered -> browseSources
            is AddSourcesUiState.Search -> searchSources
            else -> emptyList()
          }
          // These flags are remembered without keys, so a section stays open or closed while the
          // list content is rebuilt for new results.
          val topicsExpanded = remember { mutableStateOf(false) }
          val rssFeedExpanded = remember { mutableStateOf(false) }
          val magazinesExpanded = remember { mutableStateOf(false) }
          val profilesExpanded = remember { mutableStateOf(false) }
          // The remember keys leave out the expand flags because they are the same instances on
          // every recomposition, and buildResults reads their values when the content runs.
          LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = rememberLazyListState(),
            content = remember(
              uiState,
              sources,
              onSourceChecked,
              searchText,
              onAddRssFeedSelected,
            ) {
              {
                buildResults(
                  uiState = uiState,
                  sources = sources,
                  onSourceChecked = onSourceChecked,
                  topicsExpanded = topicsExpanded,
                  rssFeedExpanded = rssFeedExpanded,
                  searchText = searchText,
                  onAddRssFeedSelected = onAddRssFeedSelected,
                  magazinesExpanded = magazinesExpanded,
                  profilesExpanded = profilesExpanded,
                )
              }
            }
          )
        }
      }
    }
  }

  companion object {
  /**
   * Emits up to four sections in a fixed order: Topics, RSS Feeds, Magazines, Profiles. Each
   * section is filtered by type from the same sources list, so a source of any other type appears
   * in none of them.
   */
  private fun LazyListScope.buildResults(
    uiState: AddSourcesUiState.Loaded,
    sources: List<FeedSource>,
    onSourceChecked: (FeedSource, Boolean) -> Unit,
    topicsExpanded: MutableState<Boolean>,
    rssFeedExpanded: MutableState<Boolean>,
    searchText: String,
    onAddRssFeedSelected: (String) -> Unit,
    magazinesExpanded: MutableState<Boolean>,
    profilesExpanded: MutableState<Boolean>,
  ) {
    // Every section receives this same value, true.
    val singleSourceSwipeable = true

    // while searching every section is shown, even when empty;
    // otherwise only sections with at least one result are shown
    val topics = uiState is AddSourcesUiState.Search
      || sources.any { it.type == FeedSourceType.Topic }
    // For example, a Filtered state holding two RSS feeds and one profile leaves topics and
    // magazines false, so only the RSS Feeds and Profiles sections are emitted.
    if (topics) {
      sourceSection(
        label = "Topics",
        sources = sources.filter { it.type == FeedSourceType.Topic },
        swipeable = singleSourceSwipeable,
        expanded = topicsExpanded.value,
        onToggle = { topicsExpanded.value = !topicsExpanded.value },
        emptyMsg = "No topics in search results",
        onSourceChecked = onSourceChecked
      )
    }
    val rssFeeds = uiState is AddSourcesUiState.Search
      || sources.any { it.type == FeedSourceType.RssFeed }
    if (rssFeeds) {
      // This is the only section that passes a collapsedCount of 5 and a null empty message, while
      // the other three pass an empty-result message.
      sourceSection(
        label = "RSS Feeds",
        sources = sources.filter { it.type == FeedSourceType.RssFeed },
        swipeable = singleSourceSwipeable,
        expanded = rssFeedExpanded.value,
        collapsedCount = 5,
        onToggle = { rssFeedExpanded.value = !rssFeedExpanded.value },
        emptyMsg = null,
        onSourceChecked = onSourceChecked
      )
      // The add-RSS-feed footer follows the RSS section only while searching. It has a fixed key
      // in the lazy list, and its state comes from the search state's viewState when the item
      // composes.
      if (uiState is AddSourcesUiState.Search) {
        item(key = "add_rss_feed_footer") {
          sourceScreenBody(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
            state = uiState.viewState().value,
            searchText = searchText,
            onAddRssFeedSelected = onAddRssFeedSelected
          )
        }
      }
    }
    val magazines = uiState is AddSourcesUiState.Search
      || sources.any { it.type == FeedSourceType.Magazine }
    if (magazines) {
      // Magazines use magazinesSection rather than sourceSection and pass no collapsedCount.
      magazinesSection(
        label = "Magazines",
        sources = sources.filter { it.type == FeedSourceType.Magazine },
        swipeable = singleSourceSwipeable,
        expanded = magazinesExpanded.value,
        onToggle = { magazinesExpanded.value = !magazinesExpanded.value },
        emptyMsg = "No magazines in search results",
        onSourceChecked = onSourceChecked
      )
    }
    val profiles = uiState is AddSourcesUiState.Search
      || sources.any { it.type == FeedSourceType.Profile }
    if (profiles) {
      sourceSection(
        label = "Profiles",
        sources = sources.filter { it.type == FeedSourceType.Profile },
        swipeable = singleSourceSwipeable,
        expanded = profilesExpanded.value,
        onToggle = { profilesExpanded.value = !profilesExpanded.value },
        emptyMsg = "No profiles in search results",
        onSourceChecked = onSourceChecked
      )
    }
  }

  /** The list body as a function of the list scope, kept by [BoundFunction1Alt]. */
  @JvmStatic
  fun buildResults(
    uiState: AddSourcesUiState,
    sources: List<FeedSource>,
    onSourceChecked: (FeedSource, Boolean) -> Unit,
    topicsExpanded: MutableState<Boolean>,
    rssFeedExpanded: MutableState<Boolean>,
    searchText: String,
    onAddRssFeedSelected: (String) -> Unit,
    magazinesExpanded: MutableState<Boolean>,
    profilesExpanded: MutableState<Boolean>,
    scope: LazyListScope,
  ): Any {
    // The cast throws ClassCastException for Loading or Error. After the sections are emitted,
    // Unit is returned as the Any result.
    scope.buildResults(
      uiState as AddSourcesUiState.Loaded,
      sources,
      onSourceChecked,
      topicsExpanded,
      rssFeedExpanded,
      searchText,
      onAddRssFeedSelected,
      magazinesExpanded,
      profilesExpanded,
    )
    return Unit
  }
  }

}
