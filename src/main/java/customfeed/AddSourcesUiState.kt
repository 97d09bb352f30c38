/*
 * A closed set of states that a composable switches over. Loading and Filtered are singletons,
 * while Error and Search carry data.
 */
package customfeed

import androidx.compose.runtime.State

/**
 * State of the add-sources screen: loading, failed, or loaded either as the browse list
 * ([Filtered]) or as search results ([Search]).
 */
sealed class AddSourcesUiState {
    data object Loading : AddSourcesUiState()

    class Error(val message: String) : AddSourcesUiState()

    sealed class Loaded : AddSourcesUiState()

    data object Filtered : Loaded()

    /** Search results; [viewState] is the state of adding the searched text as an RSS feed. */
    class Search(private val rssFeedState: State<ViewState?>) : Loaded() {
        /**
         * Returns the same State object on every call, so readers observe its updates; its value
         * can be null.
         */
        fun viewState(): State<ViewState?> = rssFeedState
    }
}
