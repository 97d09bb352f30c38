/*
 * Drives the launcher rows' item action bar against the stub server: the labels of its core
 * buttons, the attribution and caption, and what each button and overflow-sheet row does. Effects
 * are checked through started activities, dialogs, toasts, the clipboard, saved files and the stub
 * server's JSON state. Every test first calls open, which builds SectionActivity, signs the user
 * in and waits for item rows and the activity service config; the helpers then find a row's bar by
 * its title. The last two tests call FeedActionsHandler directly to cover the no-section and
 * federation-education branches.
 */
package flipboard.gui.section

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.flipboard.composeBridge.ComposeBridgeType
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import flipboard.activities.AccountLoginActivity
import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.app.Start
import flipboard.service.Account
import flipboard.service.ConfigSettings
import flipboard.service.FlipboardManager
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class ItemActionBarTest {
    private val server = StubServer()
    /**
     * Set by open and read by every helper, so open must run first in each test.
     */
    private lateinit var activity: SectionActivity

    @After
    fun stop() = server.shutdown()

    @Test
    fun barShowsCountsAttributionAndCaptionAndDispatchesItsButtons() {
        open("magazine/u100-balcony-gardens")
        // Button order is like, comment, flip, share; later tests index into this list, and index
        // 2 is Flip here but Boost on the basil item.
        assertEquals(listOf("Like", "Comment 1", "Flip 1", "Share"), buttons("Tomatoes that thrive in a pot").map { it.text.toString() })
        assertEquals("Boost", buttons("Basil on the balcony rail")[2].text.toString())
        val bar = bar("Tomatoes that thrive in a pot")
        assertEquals("Ada Lindqvist", texts(bar.attribution).single().text.toString())
        assertEquals("Ours ripened by July, tips in City Planning", texts(bar).first { it.id == R.id.item_action_bar_caption }.text.toString())

        buttons("Tomatoes that thrive in a pot")[1].performClick()
        // Comment and flip open the compose bridge, whose type travels as an int extra holding the
        // enum's ordinal; -1 is the default when the extra is absent.
        assertEquals(ComposeBridgeType.Commentary.ordinal, await { shadowOf(activity).nextStartedActivity }.getIntExtra(BRIDGE_TYPE, -1))
        buttons("Tomatoes that thrive in a pot")[2].performClick()
        assertEquals(ComposeBridgeType.ItemFlip.ordinal, await { shadowOf(activity).nextStartedActivity }.getIntExtra(BRIDGE_TYPE, -1))
        bar.findViewById<View>(R.id.item_action_bar_more_button).performClick()
        sheetRow("View on web")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun likeTogglesOnTheServerAndBoostIsSent() {
        open("magazine/u100-balcony-gardens")
        buttons("Tomatoes that thrive in a pot")[0].performClick()
        // The label change is polled because the update arrives asynchronously.
        await { buttons("Tomatoes that thrive in a pot")[0].text == "Liked 1" }
        assertEquals(listOf(server.signedInUid), likes("i4"))
        buttons("Tomatoes that thrive in a pot")[0].performClick()
        await { buttons("Tomatoes that thrive in a pot")[0].text == "Like" }
        assertEquals(emptyList<String>(), likes("i4"))

        buttons("Basil on the balcony rail")[2].performClick()
        await { ShadowToast.getTextOfLatestToast() == "Boosted" }
        assertEquals("sa-i5", userList("boosts").single().asString)
    }

    @Test
    fun fediverseLikeShowsTheFederationEducationWhoseButtonOpensTheHelpArticle() {
        open("magazine/u100-balcony-gardens")
        // Liking the fediverse item shows the federation education dialog instead, and the final
        // check confirms that no like reached the server.
        buttons("Basil on the balcony rail")[0].performClick()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(texts(dialog.window!!.decorView).any { it.text == "Like across the fediverse" })
        // The neutral button opens the help article, carried as the started intent's data URI.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        assertEquals("https://help.example.com/articles/1645", await { shadowOf(activity).nextStartedActivity }.dataString)
        assertEquals(emptyList<String>(), likes("i5"))
    }

    @Test
    fun overflowRowsActOnTheServerOrOnTheDevice() {
        open("magazine/u100-balcony-gardens")
        // Gives the user an account under the activity service before the fediverse rows are used.
        FlipboardManager.instance.user.accounts["activity"] = Account("activity")
        val basil = "Basil on the balcony rail"
        val magazine = server.state.getAsJsonArray("magazines")[0].asJsonObject
        // Opens the overflow sheet afresh for each row, taps the row, then polls until the row's
        // effect is seen.
        fun tap(row: String, done: () -> Boolean) {
            bar(basil).findViewById<View>(R.id.item_action_bar_more_button).performClick()
            sheetRow(row).performClick()
            await(done)
        }
        tap("Bookmark on Mastodon") { userList("bookmarks").any { it.asString == "sa-i5" } }
        tap("Follow Chen Wei on Mastodon") { userList("follows").any { it.asString == "activity/user/u102" } }
        tap("Mute garden.example.social") { userList("mutes").any { it.asJsonObject["value"].asString == "garden.example.social" } }
        assertTrue(texts(activity.window.decorView).any { it.text == "garden.example.social muted" })
        tap("Pin to top") { magazine["pinned"]?.asString == "i5" && ShadowToast.getTextOfLatestToast() == "Pinned to the top" }
        tap("Copy link") { ShadowToast.getTextOfLatestToast() == "Link copied to clipboard" }
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://garden.example.social/@chen/basil", clipboard.primaryClip!!.getItemAt(0).text)
        tap("Save image") { ShadowToast.getTextOfLatestToast() == "Image saved" }
        // Save image writes i5.png into the app's external pictures directory; a non-zero length
        // shows that bytes were written.
        assertTrue(File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "i5.png").length() > 0)
        tap("View on web") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("https://garden.example.social/@chen/basil", shadowOf(activity).nextStartedActivity.dataString)
        tap("Flip into magazine") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("flipboard", shadowOf(activity).nextStartedActivity.getStringExtra("targetServiceId"))
        tap("Share") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        tap("Promote to cover") { magazine["cover"]?.asString == "i5" && ShadowToast.getTextOfLatestToast() == "Promoted to cover" }
        tap("Remove") { ShadowToast.getTextOfLatestToast() == "Removed" }
        assertEquals(listOf("i4"), server.items("magazine/u100-balcony-gardens").map { it["id"].asString })
    }

    @Test
    fun overflowHeaderGivesTheReasonWhoseLinksOpenTheirSection() {
        // null opens the first section, whose rows include the cycling item.
        open(null)
        bar("City adds twelve kilometres of protected bike lanes").findViewById<View>(R.id.item_action_bar_more_button).performClick()
        // The sheet's header is the TextView starting with the item's reason; its text is a
        // Spanned holding a ClickableSpan for each linked name.
        val header = texts(ShadowDialog.getLatestDialog().window!!.decorView).first { it.text.startsWith("Urban Cycling in") }
        val text = header.text as Spanned
        // Picks the span covering exactly "City Planning" and invokes it as a click would.
        text.getSpans(0, text.length, ClickableSpan::class.java).first { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == "City Planning" }.onClick(header)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SectionActivity::class.java.name, opened.component!!.className)
        assertEquals("topic/city-planning", opened.getStringExtra(SectionActivity.EXTRA_SECTION_ID))
    }

    @Test
    fun withoutASectionLikeStillWorksWhileCommentAndOverflowSaySo() {
        open("magazine/u100-balcony-gardens")
        val item = bar("Tomatoes that thrive in a pot").item!!
        // A null section in the action context: the like still reaches the server, while comment
        // and open each show a generic error toast and start nothing.
        val noSection = FeedActionContext(activity, null, "test")
        FeedActionsHandler.handleLike(noSection, LikeInfo(item))
        await { likes("i4").isNotEmpty() }
        FeedActionsHandler.handleComment(noSection, CommentInfo(item, false))
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast())
        // Cleared so that the next toast check can pass only on a new toast.
        ShadowToast.reset()
        FeedActionsHandler.handleOpen(noSection, OpenSectionInfo(item, activity.rootView()))
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun federationEducationOnlyForFediverseItemsOfUsersWithoutFederatedLikes() {
        open("magazine/u100-balcony-gardens")
        // Builds a dispatcher whose only usable supplier is the like info; every other supplier
        // throws, so any call to one fails the test.
        val dispatch = FeedActionsHandler.createActionDispatcher({ FeedActionContext(activity, bar("Tomatoes that thrive in a pot").section, "test") },
            { LikeInfo(bar("Tomatoes that thrive in a pot").item!!) }, { throw AssertionError() }, { throw AssertionError() },
            { throw AssertionError() }, { throw AssertionError() }, { throw AssertionError() })
        // LIKE on the ordinary item i4 goes straight to the server with no education dialog.
        dispatch(FeedActionType.LIKE, false, true)
        await { likes("i4").isNotEmpty() }
        assertNull(ShadowDialog.getLatestDialog())

        // Once the user allows federated likes, liking the fediverse item i5 also skips the
        // dialog.
        FlipboardManager.instance.user.federatedLikesAllowed = true
        buttons("Basil on the balcony rail")[0].performClick()
        await { likes("i5").isNotEmpty() }
        assertNull(ShadowDialog.getLatestDialog())
    }

    /** Opens the launcher on [sectionId] (null: the first section), signs the stand-in's user in and waits for the items and the config. */
    private fun open(sectionId: String?) {
        val app = RuntimeEnvironment.getApplication()
        Start.connect(server)
        val intent = Intent(app, SectionActivity::class.java).putExtra(SectionActivity.EXTRA_SECTION_ID, sectionId)
        activity = Robolectric.buildActivity(SectionActivity::class.java, intent).setup().get()
        var signedIn = false
        AccountLoginActivity.signIn(activity) { signedIn = it.isSuccess() }
        // Waits for three things: a successful sign-in callback, more than one child in the item
        // list, and an activity service entry in the config.
        await { signedIn && activity.findViewById<ViewGroup>(R.id.section_items).childCount > 1 && ConfigSettings.get().getService("activity") != null }
    }

    private fun bar(title: String): ItemActionBar {
        val list = activity.findViewById<ViewGroup>(R.id.section_items)
        // Finds the row by exact title; rows without a title view are passed over because
        // findViewById returns null for them.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.section_item_title)?.text == title }
        return row.findViewById(R.id.section_item_action_bar)
    }

    private fun buttons(title: String): List<TextView> = texts(bar(title).findViewById(R.id.item_action_bar_core_actions_bar))

    /**
     * A sheet row is found by its label, and the label's parent is returned as the clickable row.
     */
    private fun sheetRow(title: String): View = texts(ShadowDialog.getLatestDialog().window!!.decorView).first { it.text == title }.parent as View

    /**
     * Depth-first in child order, so index-based picks such as buttons(...)[2] follow layout
     * order.
     */
    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun likes(id: String) = server.state.getAsJsonArray("items").map { it.asJsonObject }.first { it["id"].asString == id }
        .getAsJsonArray("likes").map { it.asString }

    /**
     * A missing key, or no array for the signed-in uid, reads as an empty list.
     */
    private fun userList(key: String): List<JsonElement> = (server.state.getAsJsonObject(key) ?: JsonObject()).getAsJsonArray(server.signedInUid)?.toList().orEmpty()

    /**
     * Idles the main looper before each poll; null and false both count as not ready, so the
     * helper serves both boolean conditions and value lookups, and it fails after 10 seconds.
     */
    private fun <T> await(get: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val value = get()
            if (value != null && value != false) return value
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
    }

    private companion object {
        /**
         * Intent extra key from which the compose bridge type is read.
         */
        const val BRIDGE_TYPE = "extra_compose_bridge_type"
    }
}
