/*
 * Holds the state of the custom feed editor across its screens and talks to the board repository.
 * start loads an existing board into the title, description, cover, ranking, sources and filters,
 * or leaves them empty for a new feed. The edit methods change these values and set hasChanges.
 * Navigation keeps its own back stack of screens. Searches run one at a time in viewModelScope,
 * and each writes its results to the add-sources or add-filters state depending on the screen open
 * when it began. onLandingPageComplete sends everything to saveBoard and reports success through
 * the landing state.
 */
package customfeed

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import boards.EntryType
import flipboard.gui.section.SectionNavigator
import flipboard.model.TocSection
import flipboard.service.Section
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import listing.ListingState
import ranking.RankingOption
import results.ApiResult

/**
 * State of the custom feed editor: the screen shown, the feed's title, description, cover,
 * sources, filters and ranking, and the search used to add sources and filters.
 */
class CustomFeedViewModel(private val boardRepository: BoardRepository) : ViewModel() {

    private val mutableScreen = MutableStateFlow(CustomFeedScreen.Landing)
    val screen: StateFlow<CustomFeedScreen> = mutableScreen

    /** Screens left by [navigateTo], most recent last. */
    private val backStack = mutableListOf<CustomFeedScreen>()

    private val mutableLandingUiState = MutableStateFlow(LandingPageUiState())
    val landingUiState: StateFlow<LandingPageUiState> = mutableLandingUiState

    /**
     * start fills these fields from the board without touching hasChanges; only the edit methods
     * below set it.
     */
    var feedTitle by mutableStateOf("")
        private set
    var feedDescription by mutableStateOf<String?>(null)
        private set
    var feedImageUrl by mutableStateOf<String?>(null)
        private set
    var filterSettings by mutableStateOf(ListingState())
        private set

    /** True when an existing feed is edited; false while a new one is created. */
    var isEditMode = false
        private set

    /** True once anything of the feed was changed on these screens. */
    var hasChanges = false
        private set

    private val mutableSources = MutableStateFlow<List<FeedSource>>(emptyList())
    val sources: StateFlow<List<FeedSource>> = mutableSources

    private val mutableFilters = MutableStateFlow<List<FilterSource>>(emptyList())
    val filters: StateFlow<List<FilterSource>> = mutableFilters

    /** Sources offered for browsing on the add-sources screen. */
    private val mutableBrowseSources = MutableStateFlow<List<FeedSource>>(emptyList())
    val browseSources: StateFlow<List<FeedSource>> = mutableBrowseSources

    private val mutableSearchText = MutableStateFlow("")
    val searchText: StateFlow<String> = mutableSearchText

    /**
     * Progress or error of adding the search text as an RSS feed; null when no such request is
     * shown. The same holder is passed to AddSourcesUiState.Search, so later updates reach the
     * screen without a new search state.
     */
    private val rssFeedState = mutableStateOf<ViewState?>(null)

    private val mutableAddSourcesUiState = MutableStateFlow<AddSourcesUiState>(AddSourcesUiState.Filtered)
    val addSourcesUiState: StateFlow<AddSourcesUiState> = mutableAddSourcesUiState

    private val mutableSourceSearchResults = MutableStateFlow<List<FeedSource>>(emptyList())
    val sourceSearchResults: StateFlow<List<FeedSource>> = mutableSourceSearchResults

    private val mutableAddFiltersUiState = MutableStateFlow(FeedSection())
    val addFiltersUiState: StateFlow<FeedSection> = mutableAddFiltersUiState

    private val mutableFilterSearchResults = MutableStateFlow<List<FeedSource>>(emptyList())
    val filterSearchResults: StateFlow<List<FeedSource>> = mutableFilterSearchResults

    /** The edited feed's section; null while a new feed is created. */
    private var section: Section? = null
    /**
     * Makes start run only once: a second call is ignored, even with another section.
     */
    private var started = false
    /**
     * The latest search. It is cancelled before a new one starts and when the search is cleared,
     * so an older response can't overwrite newer results.
     */
    private var searchJob: Job? = null

    /**
     * Opens [section]'s board for editing, or starts a new feed when it has none, and loads the
     * sources offered for browsing. Runs once per view model.
     */
    fun start(section: Section?) {
        if (started) return
        started = true
        this.section = section
        // Browsing uses an empty query; on failure the browse list stays empty.
        viewModelScope.launch {
            (boardRepository.searchSources("") as? ApiResult.Success)?.let { mutableBrowseSources.value = it.value }
        }
        // Without a section or board id the feed is new: edit mode stays off and the landing state
        // keeps its defaults.
        val boardId = section?.boardId ?: return
        isEditMode = true
        mutableLandingUiState.value = LandingPageUiState(showLoading = true)
        viewModelScope.launch {
            // Any result other than success counts as no board, and the fields keep their empty
            // values.
            val board = (boardRepository.getBoardInfo(boardId) as? ApiResult.Success)?.value
            if (board != null) {
                feedTitle = board.title
                feedDescription = board.description
                feedImageUrl = board.imageUrl
                // A board without a ranking falls back to Recent.
                filterSettings = ListingState(board.ranking ?: RankingOption.Recent)
                // Only entries of type source become feed sources. These and the board's filters
                // start selected, since they are already part of the feed.
                mutableSources.value = board.items.filter { it.type == EntryType.source }
                    .map { FeedSourceMapper.toFeedSource(it).apply { isSelected = true } }
                mutableFilters.value = board.filterSourcesOf().onEach { it.isSelected = true }
            }
            // The state is replaced rather than copied, which also drops the loading flag set
            // above. A failed load reports the title as incomplete.
            mutableLandingUiState.value = LandingPageUiState(titleComplete = board != null, hasSources = mutableSources.value.isNotEmpty())
        }
    }

    /** Landing clears the back stack. */
    fun navigateTo(screen: CustomFeedScreen) {
        // Every screen other than Landing pushes the current one first. Example: going from
        // Landing to AddSources to AddFilters leaves [Landing, AddSources], so one back step
        // returns to AddSources. Opening the same screen twice pushes it twice.
        if (screen == CustomFeedScreen.Landing) backStack.clear() else backStack.add(mutableScreen.value)
        mutableScreen.value = screen
    }

    fun navigateBack() {
        // An empty stack falls back to Landing.
        mutableScreen.value = backStack.removeLastOrNull() ?: CustomFeedScreen.Landing
    }

    fun onTitleChanged(title: String) {
        feedTitle = title
        hasChanges = true
    }

    fun onTitleEntered() {
        // Title completeness is updated only here, not on every keystroke; a title of only spaces
        // counts as incomplete.
        mutableLandingUiState.value = mutableLandingUiState.value.copy(titleComplete = feedTitle.isNotBlank())
    }

    fun onDescriptionChanged(description: String) {
        feedDescription = description
        hasChanges = true
    }

    /** Steps the cover through the images of the feed's sources. */
    fun onCoverImageClicked() {
        // distinct keeps repeated images from stalling the cycle.
        val images = mutableSources.value.mapNotNull { it.imageUrl }.distinct()
        if (images.isEmpty()) return
        // Example: with images [a, b, c] and cover c, index 2 plus 1 wraps to 0, giving a. A cover
        // not in the list, including null, has index -1 and so also gives a.
        feedImageUrl = images[(images.indexOf(feedImageUrl) + 1) % images.size]
        hasChanges = true
    }

    fun onFilterClicked(filter: FilterSource) {
        navigateTo(CustomFeedScreen.ReviewFilters)
    }

    /** A second click on the open section closes it again. */
    fun onLandingPageExpandableSectionClick(section: LandingSection) {
        val state = mutableLandingUiState.value
        mutableLandingUiState.value = state.copy(
            expandableSectionState = if (state.expandableSectionState == section) LandingSection.Default else section
        )
    }

    /** Creates the feed, or saves the edited one, on the server; once saved the editor finishes. */
    fun onLandingPageComplete() {
        mutableLandingUiState.value = mutableLandingUiState.value.copy(showLoading = true)
        viewModelScope.launch {
            // The board carries only the title, description, cover and ranking; sources and
            // selected filters are passed to saveBoard separately.
            val board = Board(feedTitle, feedDescription, emptyList(), null, emptyList(), feedImageUrl, filterSettings.rankingOption)
            val sources = mutableSources.value
            // A new feed has no section, so a Section built on an empty TocSection is passed
            // instead. Every source is sent, but only the filters that are still selected.
            val result = boardRepository.saveBoard(
                BoardSelection(board, section ?: Section(TocSection()), sources),
                feedTitle,
                feedDescription,
                sources,
                mutableFilters.value.filter { it.isSelected },
            )
            // feedFinished becomes true only on success. On failure the loading indicator goes
            // away and the editor stays open.
            mutableLandingUiState.value = mutableLandingUiState.value.copy(showLoading = false, feedFinished = result is ApiResult.Success)
        }
    }

    fun onRankingSelected(option: RankingOption) {
        filterSettings = filterSettings.copy(rankingOption = option)
        hasChanges = true
    }

    fun addFeedSource(source: FeedSource) {
        // The passed source is marked selected even when a source with its key is already in the
        // list; in that case the list and hasChanges are left as they are.
        source.isSelected = true
        if (mutableSources.value.none { it.key == source.key }) {
            setSources(mutableSources.value + source)
        }
    }

    fun removeFeedSource(source: FeedSource) {
        // Every source with the same key is removed, and hasChanges is set even when none matched.
        source.isSelected = false
        setSources(mutableSources.value.filterNot { it.key == source.key })
    }

    private fun setSources(sources: List<FeedSource>) {
        mutableSources.value = sources
        // Keeps the landing page's hasSources in step with the list, so callers change sources
        // only through this method.
        mutableLandingUiState.value = mutableLandingUiState.value.copy(hasSources = sources.isNotEmpty())
        hasChanges = true
    }

    fun openFeedSource(context: Context, source: FeedSource) {
        // The type name is lowercased for the navigator; for example, RssFeed becomes rssfeed.
        SectionNavigator.fromRemoteId(source.remoteId, source.type.name.lowercase(), source.title, null, source.imageUrl)
            .open(context, "custom_feed")
    }

    fun onSearchBarTextChanged(text: String) {
        mutableSearchText.value = text
        // Blank text clears the search entirely, so text of only spaces is reset to empty rather
        // than kept.
        if (text.isNotBlank()) {
            search(text)
        } else {
            clearSearchBarText()
        }
    }

    fun clearSearchBarText() {
        // Cancelling first keeps a search still in flight from writing results after the clear.
        searchJob?.cancel()
        mutableSearchText.value = ""
        mutableSourceSearchResults.value = emptyList()
        mutableFilterSearchResults.value = emptyList()
        mutableAddSourcesUiState.value = AddSourcesUiState.Filtered
        mutableAddFiltersUiState.value = mutableAddFiltersUiState.value.copy(viewState = ViewState.InitialDisplay)
    }

    fun resetSearchState() {
        clearSearchBarText()
        // Unlike clearing, a reset also drops any RSS feed progress or message.
        rssFeedState.value = null
    }

    /** Searches sources on the add-sources screen and filters on the add-filters screen. */
    private fun search(text: String) {
        // The target is fixed when the search starts. Any screen but AddSources counts as the
        // add-filters screen, and results go there even if the screen changes before they arrive.
        val forSources = mutableScreen.value == CustomFeedScreen.AddSources
        rssFeedState.value = null
        if (forSources) {
            mutableAddSourcesUiState.value = AddSourcesUiState.Loading
        } else {
            mutableAddFiltersUiState.value = mutableAddFiltersUiState.value.copy(viewState = ViewState.Loading)
        }
        // Only the latest query may write results, so the previous request is cancelled.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            val result = boardRepository.searchSources(text)
            // Each result is marked selected exactly when a source with its key is already in the
            // feed, so the check boxes match the current sources.
            val found = (result as? ApiResult.Success)?.value
                ?.onEach { found -> found.isSelected = mutableSources.value.any { it.key == found.key } }
            when {
                forSources && found != null -> {
                    mutableSourceSearchResults.value = found
                    // Search takes the RSS state holder itself, so the add-as-RSS row updates as
                    // that state changes.
                    mutableAddSourcesUiState.value = AddSourcesUiState.Search(rssFeedState)
                }
                forSources -> mutableAddSourcesUiState.value = AddSourcesUiState.Error("search failed")
                found != null -> {
                    mutableFilterSearchResults.value = found
                    mutableAddFiltersUiState.value = mutableAddFiltersUiState.value.copy(viewState = ViewState.InitialDisplay)
                }
                else -> mutableAddFiltersUiState.value = mutableAddFiltersUiState.value.copy(viewState = ViewState.ErrorState("Search failed"))
            }
        }
    }

    /** Adds [url] as an RSS feed on the server, then to the feed's sources. */
    fun onAddRssFeedSelected(url: String) {
        rssFeedState.value = ViewState.Loading
        viewModelScope.launch {
            when (val result = boardRepository.addRssFeed(url)) {
                is ApiResult.Success -> {
                    rssFeedState.value = null
                    // Adding goes through addFeedSource, so a feed already present by key is not
                    // added twice.
                    addFeedSource(result.value)
                    // The new feed moves to the top of the results, and any older entry with its
                    // key is dropped. Example: results [x, y] and a returned y2 with y's key give
                    // [y2, x].
                    mutableSourceSearchResults.value = listOf(result.value) + mutableSourceSearchResults.value.filterNot { it.key == result.value.key }
                }
                is ApiResult.Failure -> rssFeedState.value = ViewState.ErrorState("\"$url\" is not an RSS feed")
            }
        }
    }

    fun goToAddFilterTopicScreen(filterType: FilterType) {
        // The add-filters state is replaced, so its view state starts over at InitialDisplay for
        // the chosen filter type.
        mutableAddFiltersUiState.value = FeedSection(filterType)
        navigateTo(CustomFeedScreen.AddFilters)
    }

    fun addFilter(filterType: FilterType, source: FeedSource) {
        val filter = FilterSource(filterType, source).apply { isSelected = true }
        // Presence is judged by FilterSource equality. If an equal filter is already there, the
        // list and hasChanges are left untouched.
        if (filter !in mutableFilters.value) {
            mutableFilters.value = mutableFilters.value + filter
            hasChanges = true
        }
    }

    fun removeFilter(filterType: FilterType, source: FeedSource) {
        // List minus removes only the first equal filter, and hasChanges is set even when nothing
        // matched.
        mutableFilters.value = mutableFilters.value - FilterSource(filterType, source)
        hasChanges = true
    }

    fun onFilterRemoved(filter: FilterSource) {
        // The filter serves as its own source when building the FilterSource to remove.
        removeFilter(filter.filterType, filter)
    }

    /** Matches by key, like the tuning screen. */
    fun setFilterSelected(filter: FilterSource, selected: Boolean) {
        // The first filter matching both key and filter type is flipped in place. Because
        // isSelected is Compose state, its row updates. If nothing matches, nothing changes, but
        // hasChanges is still set.
        mutableFilters.value = mutableFilters.value.toMutableList()
            .apply { find { it.key == filter.key && it.filterType == filter.filterType }?.isSelected = selected }
        hasChanges = true
    }

    fun onSetFilterComplete() {
        // Going to Landing clears the back stack, so going back from there stays on Landing.
        navigateTo(CustomFeedScreen.Landing)
    }
}
