package app.normera

import compose.bridge.MaterialText
import compose.bridge.StringResources
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import flipboard.core.R

/**
 * Holds the composable lambda that renders the placeholder text of the URL input field.
 */
object UrlPlaceholderComposables {

    /**
     * The key -2080130621 is also passed to traceEventStart in invoke, so the two values must be changed
     * together.
     */
    val placeholderLambda = composableLambdaInstance(
        -2080130621,
        false,
        UrlPlaceholderLambda()
    )
}

/**
 * Takes no state of its own. Its only content is the placeholder string resource, looked up
 * through StringResources.stringResource with the composer it is given.
 */
internal class UrlPlaceholderLambda : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // Skip recomposition when nothing changed and the composer allows skipping
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -2080130621,
                    changed,
                    -1,
                    "com.flipboard.flip.ComposableSingletons\$SelectUrlContentScreenKt.lambda-1.<anonymous> (SelectUrlContentScreen.kt:177)"
                )
            }
            MaterialText.text(
                StringResources.stringResource(R.string.flip_compose_browser_url_placeholder_text, composer, 0), null, 0L, 0L, null, null,
                null, 0L, null, null, 0L, 0, false, 0, 0, null,
                TextStyle(fontSize = 16.sp, lineHeight = 20.sp), composer, 0, 1572864, 65534
            )
            // traceEventEnd is guarded by the same isTraceInProgress() check as traceEventStart, so
            // the two calls always run as a pair.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
