package app.normera

import H0.j_2
import L0.W_2
import N.I0_2
import T.n_2
import T.q_2
import X0.y_2
import b0.c_2
import flipboard.core.R

/**
 * Holds the composable lambda that renders the placeholder text of the URL input field.
 */
object UrlPlaceholderComposables {

    /**
     * The key -2080130621 is also passed to q_2.S in invoke, so the two values must be changed
     * together.
     */
    val placeholderLambda = c_2.b(
        -2080130621,
        false,
        UrlPlaceholderLambda()
    ) as Function2<n_2, Int, Unit>
}

/**
 * Takes no state of its own. Its only content is the placeholder string resource, looked up
 * through j_2.a with the composer it is given.
 */
internal class UrlPlaceholderLambda : Function2<n_2, Int, Unit> {

    override fun invoke(composer: n_2, changed: Int) {
        // Skip recomposition when nothing changed and the composer allows skipping
        if ((changed and 3) == 2 && composer.i()) {
            composer.K()
        } else {
            if (q_2.J()) {
                q_2.S(
                    -2080130621,
                    changed,
                    -1,
                    "com.flipboard.flip.ComposableSingletons\$SelectUrlContentScreenKt.lambda-1.<anonymous> (SelectUrlContentScreen.kt:177)"
                )
            }
            I0_2.b(
                j_2.a(R.string.flip_compose_browser_url_placeholder_text, composer, 0), null, 0L, 0L, null, null,
                null, 0L, null, null, 0L, 0, false, 0, 0, null,
                W_2(
                    0L, y_2.e(16), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null,
                    0, 0, y_2.e(20), null, null, null, 0, 0, null, 16646141, null
                ), composer, 0, 1572864, 65534
            )
            // q_2.R is guarded by the same q_2.J() check as q_2.S, so the two calls always run as
            // a pair.
            if (q_2.J()) {
                q_2.R()
            }
        }
    }
}
