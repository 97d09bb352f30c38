/*
 * Provides the helpers for group magazines: leaving a magazine's contributors, showing a one-time
 * prompt for sections listed in shared preferences, accepting contributor invites (with a login
 * step when logged out), and finding or creating a topical board linked to a magazine. An invite
 * is accepted in this order: acceptInvite, then the optional login dialog and login, then
 * acceptContributorInvite, then acceptInviteThen, and last the caller's callback. The prompt list
 * is a JSON array of section ids stored under one preference key, and it is always read and
 * rewritten whole. The board steps are RxJava chains that turn the board update into a 1 or 0
 * success flag for analytics.
 */
package flipboard.gui.section

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import accounts.LoginResult
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import dialogs.AlertDialogFragment
import dialogs.DialogListener
import extensions.PromptDialogs
import extensions.SessionUtils
import flipboard.activities.AccountLoginActivity
import flipboard.activities.FlipboardActivity
import flipboard.core.R
import flipboard.gui.FlipDialog
import flipboard.io.SectionIo
import flipboard.json.JsonUtils
import flipboard.model.BoardsResponse
import flipboard.model.Invite
import flipboard.service.AppContext
import flipboard.service.CreateBoardRequest
import flipboard.service.EventBus
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.SectionUtils
import flipboard.toolbox.usage.UsageEvent
import helpers.AnalyticsHelper
import invites.InviteService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import observers.ObserverAdapter
import rxutils.RxUtils
import utilities.PrefsHelper
import java.util.ArrayList

internal fun tryRemoveSelfFromContributors(activity: FlipboardActivity, section: Section) {
    // User state stores magazines under ids with the "auth/" prefix, so the prefix is added when
    // missing: "abc" becomes "auth/abc", while "auth/abc" stays the same.
    val magazineRemoteId = if (!section.sectionId.startsWith("auth/")) {
        "auth/" + section.sectionId
    } else {
        section.sectionId
    }
    // If the user has no such magazine, the function returns without showing anything.
    val magazine = FlipboardManager.flipboard().userState().findMagazine(magazineRemoteId) ?: return
    val magazineTarget = magazine.magazineTarget
    if (magazineTarget != null) {
        val commentaries = section.commentaries
        val currentUserId = FlipboardManager.flipboard().userState().userid
        // The entry removed is the current user's own commentary. If commentaries is null or no
        // entry matches, no dialog appears.
        val commentary = commentaries?.firstOrNull { it.userid == currentUserId }
        if (commentary != null) {
            val builder = AlertDialogFragment()
            builder.setTitle(R.string.action_sheet_remove_self_from_contributors)
            val message = activity.getString(R.string.remove_self_from_contributors_alert_message_format)
            val formatted = String.format(message, section.displayName)
            builder.setMessage(formatted)
            builder.setPositiveText(R.string.remove_button)
            builder.setNegativeText(R.string.cancel_button)
            builder.setPositiveListener(object : DialogListener() {
                override fun positivePressed(dialog: DialogFragment) {
                    // Removal starts only after the user confirms. RemoveContributorCallback
                    // handles both success and failure.
                    section.removeContributor(magazineTarget, commentary, RemoveContributorCallback(magazine, section, activity))
                }
            })
            builder.show(activity, "remove_self_from_contributors")
        }
    }
}

internal fun showGroupMagazinePrompt(activity: FlipboardActivity, section: Section) {
    val promptList = loadPromptList()
    // The section id is removed and saved right after the prompt shows, so each section gets the
    // prompt at most once.
    if (promptList.contains(section.sectionId)) {
        PromptDialogs.showPrompt(activity.rootView(), activity, R.string.group_magazine_prompt_message, R.string.view) { v ->
            onPromptViewClicked(activity, section, v)
        }
        promptList.remove(section.sectionId)
        savePromptList(promptList)
    }
}

private fun onPromptViewClicked(activity: FlipboardActivity, section: Section, v: View) {
    AnalyticsHelper.openMagazineSettings(activity, section)
    AnalyticsHelper.trackMagazineClicked(section)
}

private fun acceptContributorInvite(activity: FlipboardActivity, section: Section, invite: Invite, onSuccess: () -> Unit) {
    // The usage event is submitted before any request, so it counts attempts whatever the result.
    UsageEvent.create(UsageEvent.EventAction.accept_contributor_invite, UsageEvent.EventCategory.general)
        .set(UsageEvent.CommonEventData.section_id, section.sectionId)
        .set(UsageEvent.CommonEventData.magazine_id, invite.magazineTarget)
        .submit()

    activity.lifecycleScope.launch(Dispatchers.Main) {
        val magazineTarget = invite.magazineTarget
        // If the invite has no magazine target or no token, the coroutine ends silently, with no
        // callback and no error.
        if (magazineTarget != null) {
            val inviteToken = invite.inviteToken
            if (inviteToken != null) {
                // The network call runs on IO and its result comes back on Main. A null or failed
                // result shows an alert with the server's message when there is one.
                val result = withContext(Dispatchers.IO) {
                    InviteService.get().acceptInvite(activity, magazineTarget, inviteToken)
                }
                if (result?.isSuccess() == true) {
                    onSuccess()
                } else {
                    showAcceptInviteError(activity, result?.errorMessage())
                }
            }
        }
    }
}

fun acceptInvite(activity: FlipboardActivity, section: Section, inviteId: String, onSuccess: () -> Unit) {
    // The caller's callback is wrapped so the invite cleanup and confirmation dialog happen before
    // it runs.
    val onAcceptInviteSuccess = { acceptInviteThen(activity, inviteId, section, onSuccess) }
    val invite = InviteService.get().getInvite(inviteId)
    // An invite id the service does not know does nothing.
    if (invite != null) {
        if (SessionUtils.isLoggedOut()) {
            // When logged out, the accept is retried only after the dialog's continue button leads
            // to a successful login.
            showLoggedOutInviteDialog(activity, invite) {
                retryAcceptContributorInvite(activity, section, invite, onAcceptInviteSuccess)
            }
        } else {
            acceptContributorInvite(activity, section, invite, onAcceptInviteSuccess)
        }
    }
}

private fun acceptInviteThen(activity: FlipboardActivity, inviteId: String, section: Section, onSuccess: () -> Unit) {
    showInviteAcceptedDialog(activity, inviteId, section)
    onSuccess()
}

private fun retryAcceptContributorInvite(activity: FlipboardActivity, section: Section, invite: Invite, onSuccess: () -> Unit) {
    acceptContributorInvite(activity, section, invite, onSuccess)
}

private fun showAcceptInviteError(activity: FlipboardActivity, message: String?) {
    // Switches to the UI thread before building the dialog, because callers may be on another
    // thread.
    activity.runOnUiThread {
        showAcceptInviteAlert(activity, message)
    }
}

private fun associateBoardWithMagazine(boardSection: Section, magazineSection: Section, targetId: String): Observable<Int> {
    // Adds the magazine id to the board, passing the board's current metadata version. Success
    // maps to 1 and any error to 0, so the stream emits a flag instead of failing, and doOnNext
    // logs that flag.
    return RxUtils.schedule(
        FlipboardManager.flipboard().network().boardApi().updateBoardAddMagazines(
            boardSection.remoteId,
            listOf(magazineSection.sectionId),
            boardSection.metadata.version
        )
    ).map<Int> {
        1
    }.onErrorReturn {
        0
    }.doOnNext {
        UsageEvent.create(UsageEvent.EventAction.associate_board, UsageEvent.EventCategory.magazine)
            .set(
                UsageEvent.CommonEventData.type,
                if (magazineSection.isPrivate) UsageEvent.EventDataType.private_mag else UsageEvent.EventDataType.public_mag
            )
            .set(UsageEvent.CommonEventData.magazine_id, magazineSection.sectionId)
            .set(UsageEvent.CommonEventData.target_id, targetId)
            .set(UsageEvent.CommonEventData.section_id, boardSection.sectionId)
            .set(UsageEvent.CommonEventData.success, it)
            .submit()
    }
}

private fun savePromptList(promptList: List<String>) {
    val json = JsonUtils.toJson(promptList)
    FlipboardManager.flipboard().sharedPrefs().edit().putString(GROUP_MAGAZINE_PROMPT_LIST, json).apply()
}

private fun loadPromptList(): MutableList<String> {
    val context = AppContext.get()
    val json = PrefsHelper.getString(context, GROUP_MAGAZINE_PROMPT_LIST)
    // A missing or blank preference gives an empty mutable list. Otherwise the JSON is parsed, and
    // the !! throws if parsing returns null.
    val promptList = if (json.isNullOrBlank()) {
        ArrayList()
    } else {
        JsonUtils.fromJson<MutableList<String>>(
            json,
            object : TypeToken<List<String>>() {}
        )!!
    }
    return promptList
}

fun createOrAssociateBoard(activity: FlipboardActivity, magazineSection: Section, rootTopicId: String, boardTitle: String?) {
    val associateOrCreateBoard: (BoardsResponse) -> ObservableSource<out Int> = { boardsResponse ->
        val existingBoard = boardsResponse.results.firstOrNull { board ->
            val rootTopicRemoteId = board.rootTopic?.remoteid
            rootTopicRemoteId == rootTopicId
        }
        if (existingBoard != null) {
            associateBoardWithMagazine(Section(existingBoard), magazineSection, rootTopicId)
        } else {
            // With no match, a new board is created with the given title and rootTopicId as its
            // only topic, and the first result is wrapped as a Section.
            val createdBoard = RxUtils.scheduleRequest(
                FlipboardManager.flipboard().network().boardApi().createBoard(
                    boardTitle,
                    rootTopicId,
                    listOf(rootTopicId)
                ).map { response ->
                    Section(response.results.first())
                }
            )
            // After creation the code posts a CreateBoardRequest, tracks the event and starts a
            // section fetch whose result is ignored. Only then does it link the board to the
            // magazine.
            createdBoard.flatMap { section ->
                EventBus.bus.post(
                    CreateBoardRequest(
                        FlipboardManager.flipboard().userState(),
                        section.sectionId
                    )
                )
                AnalyticsHelper.trackBoardCreated(
                    "topical_board",
                    1,
                    "home_carousel",
                    section.metadata
                )
                SectionIo.fetchSection(section, "board_creation").subscribe(ObserverAdapter())
                associateBoardWithMagazine(section, magazineSection, rootTopicId)
            }.doOnError {
                // A creation error is only tracked here. It still reaches the outer subscriber,
                // and doFinally still runs.
                AnalyticsHelper.trackBoardError(
                    "topical_board",
                    0,
                    "home_carousel"
                )
            }
        }
    }
    RxUtils.schedule(FlipboardManager.flipboard().network().all_boards()).flatMap { response ->
        associateOrCreateBoard(response)
    }.doFinally {
        // doFinally opens magazine creation once the chain completes or fails, so it opens even if
        // the board step goes wrong.
        startMagazineCreate(activity, magazineSection, rootTopicId)
    }.subscribe(ObserverAdapter<Int>())
}

private fun startMagazineCreate(activity: FlipboardActivity, section: Section, rootTopicId: String) {
    AnalyticsHelper.openMagazineCreate(activity, section, rootTopicId, "magazine_create")
}

private fun showInviteAcceptedDialog(activity: FlipboardActivity, inviteId: String, section: Section) {
    // User state is refreshed and the stored invite removed before the section opens and the
    // success dialog shows.
    FlipboardManager.flipboard().userState().refresh()
    InviteService.get().removeInvite(inviteId)
    SectionUtils.openSection(section, true, false)
    val builder = AlertDialogFragment()
    builder.setTitle(R.string.accept_invite_success_title)
    builder.setMessageRes(R.string.accept_invite_success_subtitle)
    builder.setPositiveText(R.string.accept_invite_success_positive_button)
    builder.show(activity.supportFragmentManager, "invite_accepted_cta")
}

private const val GROUP_MAGAZINE_PROMPT_LIST = "group_magazine_prompt_list"

/**
 * The list is saved again even when remoteId was not in it.
 */
fun removeFromPromptList(remoteId: String) {
    val promptList = loadPromptList()
    promptList.remove(remoteId)
    savePromptList(promptList)
}

private fun showAcceptInviteAlert(activity: FlipboardActivity, displayMessage: String?) {
    val builder = AlertDialogFragment()
    builder.setTitle(R.string.accept_invite_alert_title)
    // A null or empty server message falls back to the default message resource.
    if (displayMessage != null && displayMessage.isNotEmpty()) {
        builder.setMessage(displayMessage)
    } else {
        builder.setMessageRes(R.string.accept_invite_alert_message)
    }
    builder.setPositiveText(R.string.ok_button)
    builder.show(activity.supportFragmentManager, "accept_invite")
}

fun showInvalidInviteFailure(activity: FlipboardActivity, invalidInvite: Invite) {
    val builder = AlertDialogFragment()
    builder.setTitle(R.string.accept_invite_alert_title)
    builder.setMessage(invalidInvite.inviteFailureMessage)
    builder.setPositiveText(R.string.ok_button)
    builder.show(activity.supportFragmentManager, "invalid_invite_failure_display")
}

private fun showLoggedOutInviteDialog(activity: FlipboardActivity, invite: Invite, onUserLoginSuccess: () -> Unit) {
    val dialog = FlipDialog.create(
        activity,
        activity.getString(R.string.accept_invite_logged_out_title),
        activity.getString(R.string.accept_invite_logged_out_description, invite.title ?: ""),
        false
    )
    dialog.addButton(R.string.continue_button) {
        loginForInvite(activity, onUserLoginSuccess)
    }
    dialog.addCancelButton(R.string.cancel_button)
    dialog.show()
}

private fun loginForInvite(activity: FlipboardActivity, onUserLoginSuccess: () -> Unit) {
    AccountLoginActivity.startLogin(
        activity,
        "invite",
        null,
        false,
        false,
        false,
        false,
        true,
        10026
    ) { result ->
        onLoginResult(onUserLoginSuccess, result)
    }
}

private fun onLoginResult(onUserLoginSuccess: (() -> Unit)?, result: LoginResult) {
    // A failed or cancelled login does nothing, so the invite stays unaccepted.
    if (result.isSuccess() && onUserLoginSuccess != null) {
        onUserLoginSuccess()
    }
}
