/*
 * Adds rows to the show-less sheet for one board's topics once the boards list arrives, working as
 * an RxJava consumer run from doOnNext. It finds the board whose remote id matches the board link
 * and writes that board's version and id into refs shared with the caller. It then adds a remove
 * row for each displayed link already in that board and a follow row for every other link. Remove
 * selections go into the caller's set, which Done later sends as sections to drop from the board.
 */
package flipboard.gui.section

import ui.ActionSheet
import ui.formatTopicName

import android.content.Context

import flipboard.core.R
import flipboard.model.BoardsResponse
import flipboard.model.FeedSectionLink
import flipboard.service.Section

import io.reactivex.rxjava3.functions.Consumer

import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.ObjectRef

internal class BoardTopicHandler(
    private val sheet: ActionSheet,
    private val versionRef: IntRef,
    private val boardIdRef: ObjectRef<String>,
    private val sectionLinks: List<FeedSectionLink>,
    private val boardLink: FeedSectionLink,
    private val context: Context,
    private val followedSections: MutableSet<Section>,
    private val topicsToRemove: MutableSet<FeedSectionLink>
) : Consumer<BoardsResponse> {
    fun onBoardsLoaded(boardsResponse: BoardsResponse) {
        sheet.setLoading(false)
        for (section in boardsResponse.getResults()) {
            // Results without a board id or remote id are skipped. If no result matches, the refs
            // keep their prior values (the caller starts the version at -1) and no rows are added
            // here.
            if (section.boardId.isNullOrEmpty() || section.getRemoteid().isEmpty()) {
                continue
            }
            if (section.getRemoteid() == boardLink.remoteid) {
                versionRef.element = section.getVersion()
                boardIdRef.element = section.boardId
                for (sl in sectionLinks) {
                    val inBoard = section.subsections.any { it.remoteid == sl.remoteid }

                    if (inBoard) {
                        val row = FeedItemActions.createTopicRow(context, sheet, sl.title.formatTopicName(), R.string.remove_button,
                            R.string.undo_button, false, { isTopicDisinterest -> if (isTopicDisinterest) {
                                topicsToRemove.add(sl)
                            }
                            else {
                                topicsToRemove.remove(sl)
                            } })
                        sheet.addView(row)
                    }
                    else {
                        FeedItemActions.addFollowedSectionRow(context, sheet, followedSections, sl)
                    }
                }
                break
            }
        }
    }

    override fun accept(boardsResponse: BoardsResponse) {
        onBoardsLoaded(boardsResponse)
    }
}
