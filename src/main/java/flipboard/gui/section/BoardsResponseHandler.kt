/*
 * Builds the whole show-less menu from a board-info response, working as an RxJava consumer run
 * from doOnNext when the section itself has a board id. It clears the spinner and records the
 * section's board id and the first result's version into refs that the Done handler reads. It then
 * hands off to FeedItemActions.showSectionLinks.
 */
package flipboard.gui.section

import ui.ActionSheet

import android.content.Context

import flipboard.model.BoardsResponse
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.service.Section

import io.reactivex.rxjava3.functions.Consumer

import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.ObjectRef

internal class BoardsResponseHandler(
    private val sheet: ActionSheet,
    private val boardIdRef: ObjectRef<String>,
    private val section: Section,
    private val versionRef: IntRef,
    private val displayedSectionLinks: List<FeedSectionLink>,
    private val context: Context,
    private val item: FeedItem,
    private val topicsToMuteFromFeed: MutableSet<FeedSectionLink>,
    private val topicsToMuteFromMute: MutableSet<FeedSectionLink>,
    private val followedSections: MutableSet<Section>,
    private val isDomainFlagged: BooleanRef,
    private val isSubscriberFlagged: BooleanRef
): Consumer<BoardsResponse> {
    fun onBoardsResponse(response: BoardsResponse) {
        sheet.setLoading(false)
        val firstSection = response.getResults().firstOrNull()
        boardIdRef.element = section.getBoardId()
        // With no results the version becomes 0, not the -1 sentinel, so the final flag then
        // depends only on the board id. That flag enables the mute buttons on related-topic rows.
        versionRef.element = firstSection?.getVersion() ?: 0
        FeedItemActions.showSectionLinks(displayedSectionLinks, context, sheet, item, topicsToMuteFromFeed, topicsToMuteFromMute, followedSections, isDomainFlagged, isSubscriberFlagged, versionRef.element != -1 && boardIdRef.element != null)
    }

    override fun accept(response: BoardsResponse) {
        onBoardsResponse(response)
    }
}
