/*
 * Draws one mention suggestion row for the Mention at the given index. It builds a subtitle from
 * the mention's source and URL host and picks a service icon. It then reuses a cached click
 * handler tied to the presenter before handing everything to mentionRowWithService.
 */
package app.commentary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.Modifier
import com.flipboard.data.models.Mention
import flipboard.core.R
import flipboard.service.FlipboardManager
import mentions.mentionRowWithService
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Renders a row of the mention suggestions.
 */
class MentionItemsBuilder(
    private val list: List<Mention>,
    private val presenter: CommentaryPresenter,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = changed or (if (composer.changed(item)) 4 else 2)
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skipping requires the masked flags to equal 146 and the composer to be skipping;
        // otherwise the row renders.
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) androidx.compose.runtime.traceEventStart(
            -632812321, dirty, -1,
            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
        )
        val mention = list[index]
        composer.startReplaceGroup(-737306927)
        val manager = FlipboardManager.instance
        val source = mention.source
        // An unparseable URL gives null here, so the subtitle is then built with a null host.
        val host = mention.url.toHttpUrlOrNull()?.host
        val subtitle = manager.mentionSubtitle(source, host)
        // Only mentions whose source is exactly "activity" get the fediverse icon; all others pass
        // null.
        val icon = if (mention.source == "activity") R.drawable.ic_service_fediverse else null
        composer.startReplaceGroup(530419127)
        val invalid = composer.changedInstance(presenter)
        var onClick = composer.rememberedValue()
        // Rebuilt only when the presenter instance changes or nothing is stored yet.
        if (invalid || onClick === Composer.Empty) {
            onClick = MentionSuggestionClickHandler(presenter)
            composer.updateRememberedValue(onClick)
        }
        composer.endReplaceGroup()
        mentionRowWithService(
            Modifier, mention, 0L, subtitle, icon,
            onClick as (Mention) -> Unit, composer, 6, 4
        )
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            androidx.compose.runtime.traceEventEnd()
        }
    }
}
