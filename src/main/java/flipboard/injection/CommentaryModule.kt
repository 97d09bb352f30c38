/*
 * Each member returns a function object instead of doing work, so callers fetch the function once
 * and invoke it later. The functions read FlipboardManager.instance when they run, not when they
 * are created, so they always see the current user and config. Most return at once or start
 * asynchronous work. muteAuthor instead blocks the calling thread until its request finishes, and
 * it ignores both the result and any error. Functions that take a Context cast it to a specific
 * activity type, so callers must pass that kind of activity.
 */
package flipboard.injection

import android.app.AlertDialog
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.flipboard.data.models.ValidSectionLink
import com.flipboard.networking.FlipApi
import flipboard.activities.AccountLoginActivity
import flipboard.activities.FlipboardActivity
import flipboard.core.R
import flipboard.gui.section.SectionNavigator
import flipboard.service.EventBus
import flipboard.service.ConfigSettings
import flipboard.service.FlipboardManager
import flipboard.toolbox.usage.UsageEvent
import kotlinx.coroutines.launch

/** What the comment sheet's view model needs from the rest of the app, as functions. */
object CommentaryModule {
    /** Tells the feed that an item's social data changed (itemId, itemType). */
    @JvmStatic
    fun notifyItemChanged(): (String, String) -> Unit = { itemId, itemType -> EventBus.bus.post(ItemChanged(itemId, itemType)) }

    /** Posted on [EventBus] when an item's comments changed. */
    data class ItemChanged(val itemId: String, val itemType: String)

    /**
     * Resolves a navigator from the link and opens it from the given context, passing navFrom
     * through for tracking.
     */
    @JvmStatic
    fun openSectionLink(): (Context, ValidSectionLink, String) -> Unit =
        { context, link, navFrom -> SectionNavigator.from(link).open(context, navFrom) }

    /**
     * True only when a user is signed in and that user is connected to the named service; && skips
     * the service lookup when signed out.
     */
    @JvmStatic
    fun isLoggedInToService(): (String) -> Boolean =
        { service -> FlipboardManager.instance.isLoggedIn && FlipboardManager.instance.service().isConnectedTo(service) }

    /** Signs in to a service (context, service, navFrom), then reports whether it worked. */
    @JvmStatic
    fun loginService(): (Context, String, String, (Boolean) -> Unit) -> Unit =
        { context, _, navFrom, onResult ->
            AccountLoginActivity.startLogin(context as FlipboardActivity, navFrom, null, false, false, false, false, true, 0) {
                // Runs when the login flow ends; the caller's callback gets true only for a
                // successful result. The context passed in must be a FlipboardActivity, or the
                // cast before this throws ClassCastException.
                onResult(it.isSuccess())
            }
        }

    /**
     * Reads the flag at each call, so it reflects the false that showVerifyEmailPrompt stores.
     */
    @JvmStatic
    fun isCurrentUserEmailVerified(): () -> Boolean = { FlipboardManager.instance.user.emailVerified }

    /** The server refused the user's comment until they confirm their email (context, itemId, serviceId, type, navFrom): offers to resend it. */
    @JvmStatic
    fun showVerifyEmailPrompt(): (Context, String, String, String, String) -> Unit = { context, _, _, _, _ ->
        FlipboardManager.instance.user.emailVerified = false
        AlertDialog.Builder(context)
            .setMessage(R.string.verify_email_comment_message)
            .setPositiveButton(R.string.verify_email_resend_email_button) { _, _ ->
                (context as ComponentActivity).lifecycleScope.launch {
                    // runCatching keeps a failed resend from throwing out of the button handler.
                    // The coroutine runs in the activity's lifecycle scope and is cancelled if the
                    // activity is destroyed, so the context must be a ComponentActivity.
                    runCatching { FlipboardManager.instance.retrofit().create(FlipApi::class.java).resendConfirmationEmail() }
                }
            }
            .setNegativeButton(R.string.cancel_button, null)
            .show()
    }

    /** Mutes a comment's author (service, userId, username). */
    @JvmStatic
    fun muteAuthor(): (String?, String?, String?) -> Unit = { _, userId, _ ->
        FlipboardManager.instance.flapClient().api().negativePreferences("author", userId, "", System.currentTimeMillis(), false)
            .blockingSubscribe({}, {})
    }

    /** The usage event of an item (category, action, itemId, itemType). */
    @JvmStatic
    fun commonItemUsageEvent(): (UsageEvent.EventCategory, UsageEvent.EventAction, String, String) -> UsageEvent? =
        { category, action, itemId, itemType ->
            UsageEvent.create(action, category)
                .set(UsageEvent.CommonEventData.item_id, itemId)
                .set(UsageEvent.CommonEventData.item_type, itemType)
        }

    /**
     * A missing guidelines URL in the config becomes an empty string, so the function never
     * returns null.
     */
    @JvmStatic
    fun communityGuidelinesUrl(): () -> String = { ConfigSettings.get().getCommunityGuidelinesUrl().orEmpty() }
}
