/*
 * Opens the section screen under Robolectric and drives an item's overflow menu into its show-less
 * and flag sheets. The tests check what reaches the StubServer's state, the usage events logged
 * and the feedback events emitted. open() builds the activity, subscribes to the service's
 * feedback events into the feedback list, and waits until items, followed sections and config are
 * in. menu() then taps an item's more button and a menu row, and the toggle, click and button
 * helpers act on the sheet found there. Server state is read through state(), and every
 * asynchronous result is awaited with waitFor.
 */
package flipboard.gui.section

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.flipboard.composeBridge.ComposeBridgeActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import flipboard.activities.SectionActivity
import flipboard.app.Start
import flipboard.core.R
import flipboard.service.ConfigSettings
import flipboard.service.FlipboardManager
import flipboard.service.FlipboardService.FeedbackType
import flipboard.toolbox.usage.UsageEvent.CommonEventData
import flipboard.toolbox.usage.UsageEvent.EventAction
import flipboard.toolbox.usage.UsageManager
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.StubServer

/** The show-less and report sheets of an item on the launcher screen, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ShowLessReportTest {
    /**
     * One server per test, since JUnit builds a new instance of the class for each test method.
     */
    private val server = StubServer()
    /**
     * Feedback types in the order the service emits them. The list is filled by the subscription
     * each open() makes, so it holds only events sent after the first open.
     */
    private val feedback = mutableListOf<FeedbackType>()

    @Before
    fun start() = Start.connect(server)

    @After
    fun stop() = server.shutdown()

    @Test
    fun showLessSendsEachChoiceOnDone() {
        val activity = open()
        val sheet = showLess(activity, "i1")
        // The domain row arrives after the sheet opens, so the toggles wait for it.
        waitFor { "Mute news.example.org" in names(sheet) }
        toggle(sheet, "Urban Cycling")
        toggle(sheet, "City Planning")
        toggle(sheet, "E-bikes")
        // E-bikes is toggled twice: first by its select toggle, then by its mute button.
        toggle(sheet, "E-bikes", R.id.item_action_topic_disinterest_topic_mute)
        toggle(sheet, "Mute news.example.org")
        // Counts the usage events before OK, so only those sent after it are checked below.
        val logged = UsageManager.events.size
        button(sheet, "OK").performClick()

        // The changes go out as separate requests, so all three are awaited: the board at version
        // 2, three mutes, and no followed sections.
        waitFor { board()["version"].asInt == 2 && mutes().size == 3 && user()["following"].asJsonArray.size() == 0 }
        assertEquals(JsonArray(), board()["sources"])
        assertEquals(listOf("topic/e-bikes"), board()["exclusions"].asJsonArray.map { it.asString })
        // The three mutes are compared as a set: the topic, the item's source URL and its domain.
        assertEquals(setOf("topic" to "topic/e-bikes", "url" to item("i1")["sourceURL"].asString, "domain" to "news.example.org"),
            mutes().map { it["type"].asString to it["value"].asString }.toSet())
        val showLess = UsageManager.events.drop(logged).filter { it.action == EventAction.show_less }
        // Two show_less events, both with success 1: the first names topic/e-bikes as its target,
        // and the second has no target.
        assertEquals(listOf(1 to "topic/e-bikes", 1 to null), showLess.map { it.data[CommonEventData.success] to it.data[CommonEventData.target_id] })
        assertEquals(listOf(FeedbackType.MUTED_ITEM, FeedbackType.DISINTEREST), feedback)
        // Both the thanks message and the muted-domain banner must show on the activity's window.
        waitFor { "Thanks for your feedback" in texts(activity.window.decorView) && "news.example.org muted" in texts(activity.window.decorView) }
    }

    @Test
    fun reportFlagsTheItemForEachReason() {
        val activity = open()
        // Off topic opens a further dialog listing the item's topics; each topic tapped there is
        // sent as an offtopic flag once OK is pressed.
        click(report(activity, "i1"), "Off topic")
        val offTopic = ShadowDialog.getLatestDialog().window!!.decorView
        click(offTopic, "This story isn't about e-bikes")
        click(offTopic, "This story isn't about road safety")
        button(offTopic, "OK").performClick()
        // Each report() reopens the overflow menu from the item's more button.
        click(report(activity, "i1"), "Behind a paywall")
        click(report(activity, "i1"), "Offensive")
        button(ShadowDialog.getLatestDialog().window!!.decorView, "OK").performClick()
        // Four flags in all: one for each of the two off-topic topics, plus the paywall and
        // offensive reports, which both name topic/urban-cycling.
        waitFor { flags().size == 4 }
        assertEquals(setOf("topic/e-bikes" to "offtopic", "topic/road-safety" to "offtopic", "topic/urban-cycling" to "paywall", "topic/urban-cycling" to "offensive"),
            flags().map { it["section"].asString to it["type"].asString }.toSet())
        // Three feedback types for four flags, since the two off-topic reasons give a single
        // OFF_TOPIC.
        assertEquals(listOf(FeedbackType.OFF_TOPIC, FeedbackType.REPORT_PAYWALL, FeedbackType.FLAGGED_ITEM), feedback)
        waitFor { "Thanks. This story was marked inappropriate and hidden." in texts(activity.window.decorView) }

        click(report(activity, "i1"), "Infringes my rights")
        click(ShadowDialog.getLatestDialog().window!!.decorView, "Copyright")
        assertEquals(server.state["config"].asJsonObject["copyrightUrl"].asString, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun rowsFollowTheItemAndTheSection() {
        val activity = open()
        // No board in its reason: the followed topic can be unfollowed and the author muted, nothing hidden on a board.
        val sheet = showLess(activity, "i2")
        // Item i2's rows are exactly these two, in this order.
        assertEquals(listOf("City Planning", "Mute Bruno Okafor"), names(sheet))
        // No topic-mute button is visible in any row of this sheet.
        assertTrue(sheet.all().filter { it.id == R.id.item_action_topic_disinterest_topic_mute }.none { it.visibility == View.VISIBLE })
        val logged = UsageManager.events.size
        // Cancelling the sheet sends one usage event with success 0; idling delivers it before the
        // events are read.
        ShadowDialog.getLatestDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0), UsageManager.events.drop(logged).map { it.data[CommonEventData.success] })
        // No related topics and already marked paywalled: neither off-topic nor paywall is offered.
        val reasons = texts(report(activity, "i3"))
        assertTrue("Intrusive ads" in reasons)
        assertFalse("Off topic" in reasons || "Behind a paywall" in reasons)

        // On board b200, Show less like this starts ComposeBridgeActivity instead of opening the
        // sheet, and the view menu() returns is not used here.
        val board = open("board/b200")
        showLess(board, "i1")
        assertEquals(ComposeBridgeActivity::class.java.name, shadowOf(board).nextStartedActivity.component?.className)
    }

    @Test
    fun undoOnTheMuteBannerUnmutesTheDomain() {
        val activity = open()
        val sheet = showLess(activity, "i1")
        waitFor { "Mute news.example.org" in names(sheet) }
        toggle(sheet, "Mute news.example.org")
        button(sheet, "OK").performClick()
        // The mute must land first; the banner with Undo is then awaited on the activity's window.
        waitFor { mutes().any { it["type"].asString == "domain" } }
        waitFor { "Undo" in texts(activity.window.decorView) }
        // After Undo, the domain mute must leave the server's list and the last feedback must be
        // UNMUTED_SOURCE.
        button(activity.window.decorView, "Undo").performClick()
        waitFor { mutes().none { it["type"].asString == "domain" } }
        assertEquals(FeedbackType.UNMUTED_SOURCE, feedback.last())
    }

    /** Opens the launcher (on [sectionId], else the first section) once its items, followed sections and config are in. */
    private fun open(sectionId: String? = null): SectionActivity {
        // A null sectionId still goes in as an extra, stored under the key with a null value.
        val intent = Intent(RuntimeEnvironment.getApplication(), SectionActivity::class.java).putExtra(SectionActivity.EXTRA_SECTION_ID, sectionId)
        val activity = Robolectric.buildActivity(SectionActivity::class.java, intent).setup().get()
        // Subscribed before the wait, so feedback sent while loading is also caught; every open
        // adds one more subscription.
        FlipboardManager.instance.service().feedbackEvents.asObservable().subscribe { feedback += it.type }
        waitFor { rows(activity).isNotEmpty() && FlipboardManager.instance.service().sections.isNotEmpty() && ConfigSettings.get().getCopyrightUrl() != null }
        return activity
    }

    /**
     * All ItemActionBar views under the item list, in tree order.
     */
    private fun rows(activity: SectionActivity) = activity.findViewById<ViewGroup>(R.id.section_items).all()
        .filterIsInstance<ItemActionBar>()

    /**
     * The first action bar whose item has this id; first() throws when no row shows it.
     */
    private fun bar(activity: SectionActivity, id: String) = rows(activity).first { it.item?.getId() == id }

    private fun showLess(activity: SectionActivity, id: String) = menu(activity, id, "Show less like this")

    private fun report(activity: SectionActivity, id: String) = menu(activity, id, "Flag as inappropriate")

    /** Taps the item's more button, then the overflow menu's [row]; answers the sheet shown last. */
    private fun menu(activity: SectionActivity, id: String, row: String): View {
        // The latest dialog is read twice: first it is the overflow menu just opened, then
        // whatever the row opened. If the row opens no dialog, the menu's view comes back.
        bar(activity, id).findViewById<View>(R.id.item_action_bar_more_button).performClick()
        click(ShadowDialog.getLatestDialog().window!!.decorView, row)
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    /** Taps the toggle [button] of the sheet's topic row named [name]. */
    private fun toggle(sheet: View, name: String, button: Int = R.id.topic_select) =
        (sheet.all().first { it.id == R.id.topic_name && (it as TextView).text.toString() == name }.parent as View).findViewById<View>(button).performClick()

    /**
     * The names of the topic rows in tree order, hidden rows included.
     */
    private fun names(sheet: View) = sheet.all().filter { it.id == R.id.topic_name }.map { (it as TextView).text.toString() }

    /**
     * Clicks the parent of the first TextView whose text is exactly the given text, one level up,
     * not the text view itself.
     */
    private fun click(sheet: View, text: String) = (sheet.all().first { it is TextView && it.text.toString() == text }.parent as View).performClick()

    /**
     * Matches Button and its subclasses whose text is exactly the given text.
     */
    private fun button(root: View, text: String) = root.all().first { it is android.widget.Button && it.text.toString() == text }

    /**
     * Hidden views are included here, unlike in the sheet checks of SectionContentGuideTest.
     */
    private fun texts(root: View) = root.all().filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Walks depth-first with each view before its children.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * Locks server.state for the read, so it holds off only writers that lock the same object.
     */
    private fun <T> state(read: () -> T): T = synchronized(server.state) { read() }

    private fun item(id: String) = state { server.state["items"].asJsonArray.map { it.asJsonObject }.first { it["id"].asString == id } }

    private fun board() = state { server.state["boards"].asJsonArray.map { it.asJsonObject }.first { it["boardId"].asString == "b200" } }

    /**
     * The signed-in user, found by the server's signedInUid.
     */
    private fun user() = state { server.state["users"].asJsonArray.map { it.asJsonObject }.first { it["uid"].asString == server.signedInUid } }

    private fun userList(key: String): List<JsonObject> =
        state { server.state[key]?.asJsonObject?.get(server.signedInUid)?.asJsonArray?.map { it.asJsonObject }.orEmpty() }

    private fun mutes() = userList("mutes")

    private fun flags() = userList("flags")

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        // The condition is tested before the first idle, so a condition that is already true
        // returns at once; otherwise check throws IllegalStateException "timed out" after 20
        // seconds.
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
