package customfeed

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import listing.ListingState
import ranking.RankingOption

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

    private val rssFeedState = mutableStateOf<ViewState?>(null)

    private val mutableAddSourcesUiState = MutableStateFlow<AddSourcesUiState>(AddSourcesUiState.Filtered)
    val addSourcesUiState: StateFlow<AddSourcesUiState> = mutableAddSourcesUiState

    private val mutableSourceSearchResults = MutableStateFlow<List<FeedSource>>(emptyList())
    val sourceSearchResults: StateFlow<List<FeedSource>> = mutableSourceSearchResults

    private val mutableAddFiltersUiState = MutableStateFlow(FeedSection())
    val addFiltersUiState: StateFlow<FeedSection> = mutableAddFiltersUiState

    private val mutableFilterSearchResults = MutableStateFlow<List<FeedSource>>(emptyList())
    val filterSearchResults: StateFlow<List<FeedSource>> = mutableFilterSearchResults

    fun navigateTo(screen: CustomFeedScreen) {
        backStack.add(mutableScreen.value)
        mutableScreen.value = screen
    }

    fun navigateBack() {
        mutableScreen.value = backStack.removeLastOrNull() ?: CustomFeedScreen.Landing
    }

    fun onTitleChanged(title: String) {
        feedTitle = title
        hasChanges = true
    }

    fun onTitleEntered() {
        mutableLandingUiState.value = mutableLandingUiState.value.copy(titleComplete = feedTitle.isNotBlank())
    }

    fun onDescriptionChanged(description: String) {
        feedDescription = description
        hasChanges = true
    }

    fun onCoverImageClicked() {
        throw NotImplementedError("J13")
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

    fun onLandingPageComplete() {
        throw NotImplementedError("J13")
    }

    fun onSaveClicked() {
        throw NotImplementedError("J13")
    }

    fun onRankingSelected(option: RankingOption) {
        filterSettings = filterSettings.copy(rankingOption = option)
        hasChanges = true
    }

    fun addFeedSource(source: FeedSource) {
        source.isSelected = true
        if (mutableSources.value.none { it.key == source.key }) {
            setSources(mutableSources.value + source)
        }
    }

    fun removeFeedSource(source: FeedSource) {
        source.isSelected = false
        setSources(mutableSources.value.filterNot { it.key == source.key })
    }

    private fun setSources(sources: List<FeedSource>) {
        mutableSources.value = sources
        mutableLandingUiState.value = mutableLandingUiState.value.copy(hasSources = sources.isNotEmpty())
        hasChanges = true
    }

    fun openFeedSource(context: Context, source: FeedSource) {
        throw NotImplementedError("J13")
    }

    fun onSearchBarTextChanged(text: String) {
        mutableSearchText.value = text
        if (text.isNotBlank()) {
            search(text)
        }
    }

    fun clearSearchBarText() {
        mutableSearchText.value = ""
        mutableSourceSearchResults.value = emptyList()
        mutableFilterSearchResults.value = emptyList()
        mutableAddSourcesUiState.value = AddSourcesUiState.Filtered
    }

    fun resetSearchState() {
        clearSearchBarText()
        rssFeedState.value = null
    }

    /** Searches sources on the add-sources screen and filters on the add-filters screen. */
    private fun search(text: String) {
        throw NotImplementedError("J13")
    }

    fun onAddRssFeedSelected(url: String) {
        throw NotImplementedError("J13")
    }

    fun goToAddFilterTopicScreen(filterType: FilterType) {
        mutableAddFiltersUiState.value = FeedSection(filterType)
        navigateTo(CustomFeedScreen.AddFilters)
    }

    fun addFilter(filterType: FilterType, source: FeedSource) {
        val filter = FilterSource(filterType, source).apply { isSelected = true }
        if (filter !in mutableFilters.value) {
            mutableFilters.value = mutableFilters.value + filter
            hasChanges = true
        }
    }

    fun removeFilter(filterType: FilterType, source: FeedSource) {
        mutableFilters.value = mutableFilters.value - FilterSource(filterType, source)
        hasChanges = true
    }

    fun onFilterRemoved(filter: FilterSource) {
        removeFilter(filter.filterType, filter)
    }

    /** Matches by key, like the tuning screen. */
    fun setFilterSelected(filter: FilterSource, selected: Boolean) {
        mutableFilters.value = mutableFilters.value.toMutableList()
            .apply { find { it.key == filter.key && it.filterType == filter.filterType }?.isSelected = selected }
        hasChanges = true
    }

    fun onSetFilterComplete() {
        throw NotImplementedError("J13")
    }
}
