/*
 * Keeps unsent drafts in a memory map by key.
 */
package app.commentary

import richtext.MentionsString

/**
 * Unsent comment text per draft key, kept while the app runs, so a sheet reopened for the same item
 * starts with what was typed.
 */
object CommentDraftStore {
    private val drafts = mutableMapOf<String, MentionsString>()

    fun restoreDraft(draftKey: String): MentionsString? = drafts[draftKey]

    fun saveDraft(draftKey: String, draft: MentionsString) {
        // Blank text removes the entry, so restoreDraft returns null rather than a draft of only
        // whitespace.
        if (draft.text.isBlank()) drafts.remove(draftKey) else drafts[draftKey] = draft
    }
}
