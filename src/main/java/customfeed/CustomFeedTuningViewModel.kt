/*
 * Loads the board behind a section, builds a list of exclusive filters from a feed item, lets the
 * user toggle them and saves the board with the chosen filters. initialize starts a background
 * load; on success it stores the board in pendingBoard and records the board's existing exclusive
 * filters, then buildFilters publishes the filter list and moves uiState to Ready.
 * setFilterSelected flips flags on that list. onDoneClicked merges the selections and calls
 * saveBoard, which needs an earlier successful load unless there is nothing to save.
 */
package customfeed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.service.Section
import flipboard.service.appConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import boards.EntryType
import results.ApiResult

class CustomFeedTuningViewModel(private val boardRepository: BoardRepository) : ViewModel() {

    /**
     * Starts at Initial and later holds Error, Ready, Saving, SaveError or Done, set from
     * background coroutines.
     */
    private val mutableUiState = MutableStateFlow<CustomFeedTuningState>(CustomFeedTuningState.Initial)
    val uiState: StateFlow<CustomFeedTuningState> = mutableUiState

    /**
     * Filters shown to the user; each change publishes a copied list.
     */
    private val mutableFilters = MutableStateFlow<List<FilterSource>>(emptyList())
    val filters: StateFlow<List<FilterSource>> = mutableFilters

    /**
     * Exclusive filters already on the board when it was loaded. Each load replaces this list.
     */
    private val initialSelections = mutableListOf<FilterSource>()

    /**
     * Stays null until getBoardInfo succeeds; onDoneClicked reports SaveError while it is null.
     */
    private var pendingBoard: BoardSelection? = null

    /**
     * Sets the flag on the first element with the same key, mutating that object inside the copy;
     * an unknown key changes nothing.
     */
    private fun selectFilter(filterSource: FilterSource) {
        mutableFilters.value = mutableFilters.value.toMutableList()
            .apply { find { it.key == filterSource.key }?.isSelected = true }
    }

    private fun deselectFilter(filterSource: FilterSource) {
        mutableFilters.value = mutableFilters.value.toMutableList()
            .apply { find { it.key == filterSource.key }?.isSelected = false }
    }

    /**
     * With no boardId this returns at once, so uiState stays Initial; a failed lookup moves it to
     * Error.
     */
    private fun getExistingBoardInfo(item: FeedItem, section: Section) {

        val boardId = section.boardId ?: return

        viewModelScope.launch(Dispatchers.Default) {

            when (val result = boardRepository.getBoardInfo(boardId)) {

                is ApiResult.Failure -> {
                    mutableUiState.value = CustomFeedTuningState.Error
                }

                is ApiResult.Success -> {
                    val board = result.value

                    // Only entries of type source are kept as the board's sources and are sent
                    // back unchanged on save.
                    pendingBoard = BoardSelection(
                        board = board,
                        section = section,
                        sources = board.items
                            .filter { it.type == EntryType.source }
                            .map { FeedSourceMapper.toFeedSource(it) }
                    )

                    // Cleared first so that a repeated load does not pile up old selections.
                    initialSelections.clear()
                    // These are later matched with contains, so by FilterSource equality.
                    initialSelections.addAll(board.filterSourcesOf().filter { it.filterType == FilterType.Exclusive })

                    buildFilters(item)
                }
            }
        }
    }

    /**
     * Order of the result: one filter per related topic, then either one domain filter or at most
     * one author filter, never both.
     */
    private fun buildFilters(item: FeedItem) {

        val enumeratedFilters = mutableListOf<FilterSource>()

        enumeratedFilters.addAll(
            item.relatedTopics.map { categoryValueLink ->
                FilterSource(
                    categoryValueLink.remoteid,
                    categoryValueLink.title,
                    null,
                    FeedSourceType.Topic,
                    FilterType.Exclusive,
                    null,
                    null
                )
            }
        )

        // Each branch below assigns both values before they are read.
        var title: String?
        var id: String?

        if (
            item.canMute &&
            item.sourceDomain != null &&
            !appConfig().muteImmuneDomainList.contains(item.sourceDomain)
        ) {
            title = item.sourceDomain
            id = FeedSource.keyForDomain(item.sourceDomain)

            enumeratedFilters.add(
                FilterSource(
                    id,
                    title,
                    null,
                    FeedSourceType.Domain,
                    FilterType.Exclusive,
                    null,
                    null
                )
            )
        } else {
            // Reached when the item cannot be muted, has no domain, or its domain is on the immune
            // list from appConfig.
            val sectionLink: FeedSectionLink? = item.authorSectionLink

            var foundAuthor = true

            // The item's own author fields come first: they need a display name, a service, and a
            // username or userid.
            if (item.authorDisplayName != null && item.service != null && (item.authorUsername != null || item.userid != null)) {
                title = item.authorDisplayName
                id = item.remoteid
            } else if (sectionLink != null) {
                title = sectionLink.authorDisplayName
                id = sectionLink.remoteid

                // && binds tighter than ||, so this rejects a missing title, a missing service, or
                // both username and userID missing.
                if (title == null || sectionLink.service == null || sectionLink.authorUsername == null && sectionLink.userID == null) {
                    foundAuthor = false
                }
            } else {
                title = null
                id = null
                foundAuthor = false
            }

            if (foundAuthor) {
                // The placeholder strings fill in a null id or title.
                enumeratedFilters.add(
                    FilterSource(
                        id ?: "Bad remote ID",
                        title ?: "Bad display text",
                        null,
                        FeedSourceType.Profile,
                        FilterType.Exclusive,
                        null,
                        null
                    )
                )
            }
        }

        // Each filter is marked selected in place when it equals one of the board's initial
        // exclusive filters.
        mutableFilters.value = enumeratedFilters.toList().map {
            it.apply { isSelected = initialSelections.contains(it) }
        }

        // Set only after the filter list is published, so Ready always comes with filters.
        mutableUiState.value = CustomFeedTuningState.Ready

    }

    fun initialize(item: FeedItem, section: Section) {
        getExistingBoardInfo(item, section)
    }

    fun onDoneClicked() {

        viewModelScope.launch(Dispatchers.Default) {

            mutableUiState.value = CustomFeedTuningState.Saving

            // Initial selections are always kept, even if deselected; only newly selected filters
            // are added. Example: initial [A], user selects B and deselects A gives [A, B].
            val updatedFilters = initialSelections.plus(
                mutableFilters.value.filter { it.isSelected && !initialSelections.contains(it) }
            )

            // With nothing to save this finishes as Done without a network call, even if no board
            // was loaded.
            if (updatedFilters.isEmpty()) {
                mutableUiState.value = CustomFeedTuningState.Done
                return@launch
            }

            // Read into a local once, so the null check holds for the rest of the coroutine.
            val pendingBoard = pendingBoard

            if (pendingBoard == null) {
                mutableUiState.value = CustomFeedTuningState.SaveError
                return@launch
            }

            // The board's title, description and sources are resent as they are; only the filter
            // list changes.
            val title = pendingBoard.board.title
            val description =  pendingBoard.board.description
            val sources = pendingBoard.sources

            val result = boardRepository.saveBoard(
                boardSelection = pendingBoard,
                title = title,
                description = description,
                sources = sources,
                filters = updatedFilters
            )

            when (result) {
                is ApiResult.Failure -> {
                    mutableUiState.value = CustomFeedTuningState.SaveError
                }

                is ApiResult.Success -> {
                    mutableUiState.value = CustomFeedTuningState.Done
                }
            }
        }
    }

    fun setFilterSelected(filterSource: FilterSource, selected: Boolean) {
        if (selected) {
            selectFilter(filterSource)
        } else {
            deselectFilter(filterSource)
        }
    }

}
