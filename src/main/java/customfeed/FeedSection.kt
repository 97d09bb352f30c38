package customfeed

/**
 * State of the add-filters screen: the kind of filter being added and the state of its search.
 */
data class FeedSection(
    val filterType: FilterType = FilterType.Inclusive,
    val viewState: ViewState = ViewState.InitialDisplay,
)
