/*
 * Adds the board and magazine rows to a section's OptionsPopupMenu. addBoardItems offers an edit
 * row only for custom feeds with the feature on, and always offers an add-sources row. That row
 * opens a bottom-sheet search, and a picked source is added to the board after the board is
 * fetched again. addMagazineItems offers leaving only to a contributor who is not the owner. In
 * both, the caller's callback runs when the row is tapped, before the action starts.
 */
package flipboard.gui.board

import customfeed.CustomFeedPresenter
import features.CustomFeeds
import flipboard.activities.FlipboardActivity
import flipboard.core.R
import flipboard.gui.ContentBottomSheetDialog
import flipboard.gui.OptionsPopupMenu
import flipboard.gui.search.SourceSearchPresenter
import flipboard.gui.section.SectionContentGuide
import flipboard.gui.section.tryRemoveSelfFromContributors
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import observers.ObserverAdapter
import rxutils.RxUtils

/** The board and magazine rows of a section's options menu. */
object BoardMenuItems {
    /** "Edit" opens a custom feed's editor; "Add sources": a source picked in the search is added to the board at its current version. */
    fun addBoardItems(
        popup: OptionsPopupMenu,
        activity: FlipboardActivity,
        section: Section,
        method: UsageEvent.MethodEventData,
        navFrom: String,
        onEdited: () -> Unit
    ) {
        // Both conditions are required; otherwise no edit row is added.
        if (section.isCustomFeed() && CustomFeeds.isEnabled()) {
            popup.addItem(activity.getString(R.string.edit_button)) { activity.startActivity(CustomFeedPresenter.createIntent(activity, section)) }
        }
        popup.addItem(activity.getString(R.string.add_sources_row_title)) {
            // The caller is told first, before the sheet opens.
            onEdited()
            val sheet = ContentBottomSheetDialog(activity)
            // The search starts with no initial query and is limited to sources (true).
            sheet.setContentView(SourceSearchPresenter(activity, null, true) { source ->
                sheet.dismiss()
                // The board is fetched at pick time, and the version of the first result is used.
                // The response must therefore hold at least one board.
                RxUtils.schedule(FlipboardManager.instance.getFlapClient().getBoards(section)).doOnNext {
                    // true asks for an add rather than a remove. The trailing empty lambda ignores
                    // the completion.
                    SectionContentGuide.addOrRemoveSource(activity, true, source.getRemoteId(), section, it.getResults().first().getVersion(), navFrom) {}
                }.subscribe(ObserverAdapter())
            }.getView())
            sheet.show()
        }
    }

    /** "Leave as contributor", for a contributor who is not the magazine's owner. */
    fun addMagazineItems(
        popup: OptionsPopupMenu,
        activity: FlipboardActivity,
        section: Section,
        method: UsageEvent.MethodEventData,
        navFrom: String,
        onRemoved: () -> Unit
    ) {
        val user = FlipboardManager.instance.getUser()
        // A section whose meta has no magazine target gets no row.
        val target = section.getMeta().getMagazineTarget() ?: return
        // Owners and users who are not contributors to this target get nothing.
        if (section.isOwner(user) || !user.isMagazineContributor(target)) return
        popup.addItem(activity.getString(R.string.action_sheet_remove_self_from_contributors)) {
            // The caller's callback runs before the removal is attempted.
            onRemoved()
            tryRemoveSelfFromContributors(activity, section)
        }
    }
}
