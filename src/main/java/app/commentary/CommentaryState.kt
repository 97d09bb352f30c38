/*
 * Only LOADING makes the footer draw a progress indicator; HIDDEN shows nothing.
 */
package app.commentary

/** State of the comments sheet's list; [footerState] is what shows under the last row. */
class CommentaryState(val footerState: FooterState) {
    enum class FooterState {
        HIDDEN,
        LOADING,
    }
}
