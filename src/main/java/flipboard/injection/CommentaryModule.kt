package flipboard.injection

import android.content.Context
import com.flipboard.data.models.ValidSectionLink
import flipboard.gui.section.SectionNavigator
import flipboard.service.EventBus
import flipboard.service.FlipboardManager
import flipboard.toolbox.usage.UsageEvent

/** What the comment sheet's view model needs from the rest of the app, as functions. */
object CommentaryModule {
    /** Tells the feed that an item's social data changed (itemId, itemType). */
    @JvmStatic
    fun notifyItemChanged(): (String, String) -> Unit = { itemId, itemType -> EventBus.bus.post(ItemChanged(itemId, itemType)) }

    /** Posted on [EventBus] when an item's comments changed. */
    data class ItemChanged(val itemId: String, val itemType: String)

    @JvmStatic
    fun openSectionLink(): (Context, ValidSectionLink, String) -> Unit =
        { context, link, navFrom -> SectionNavigator.from(link).open(context, navFrom) }

    @JvmStatic
    fun isLoggedInToService(): (String) -> Boolean =
        { service -> FlipboardManager.instance.service().isConnectedTo(service) }

    /** Signs in to a service (context, service, navFrom), then reports whether it worked. */
    @JvmStatic
    fun loginService(): (Context, String, String, (Boolean) -> Unit) -> Unit =
        { _, _, _, _ -> throw NotImplementedError("J4") }

    @JvmStatic
    fun isCurrentUserEmailVerified(): () -> Boolean = { throw NotImplementedError("J4") }

    @JvmStatic
    fun showVerifyEmailPrompt(): (Context, String, String, String, String) -> Unit =
        { _, _, _, _, _ -> throw NotImplementedError("J4") }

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

    @JvmStatic
    fun communityGuidelinesUrl(): () -> String = { throw NotImplementedError("J4") }
}
