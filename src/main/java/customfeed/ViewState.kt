/*
 * Screen states that pair a loading flag with an optional error message.
 */
package customfeed

sealed class ViewState(val isLoading: Boolean, val errorMessage: String?) {
    class ErrorState(errorMessage: String) : ViewState(false, errorMessage)

    data object Loading : ViewState(true, null)

    data object InitialDisplay : ViewState(false, null)
}
