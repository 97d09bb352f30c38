/*
 * Drives the group-magazine helpers (leaving a magazine, the one-time contributor prompt, invites,
 * board association) against the stub server inside a launched SectionActivity. Each test opens
 * the launcher through Start.connect, optionally signs in and calls a helper. It then idles the
 * main looper and reads dialogs, toasts, started activities, preferences, usage events and the
 * stub server's JSON state.
 */
package flipboard.gui.section

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import flipboard.activities.AccountLoginActivity
import flipboard.activities.SectionActivity
import flipboard.app.Start
import flipboard.model.TocSection
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent.CommonEventData
import flipboard.toolbox.usage.UsageEvent.EventAction
import flipboard.toolbox.usage.UsageManager
import invites.InviteService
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
class GroupMagazineHelperTest {
    private val server = StubServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A section built locally from a TocSection and passed as the invite's target; its remote id
     * is what openedSection expects after an accept.
     */
    private val nightMarkets = Section(TocSection("magazine/u102-night-markets", "Night Markets", "magazine", "flipboard"))

    @After
    fun stop() = server.shutdown()

    /** Opens the launcher on [remoteId]. */
    private fun open(remoteId: String?): SectionActivity {
        Start.connect(server)
        val intent = Intent(app, SectionActivity::class.java).putExtra(SectionActivity.EXTRA_SECTION_ID, remoteId)
        return Robolectric.buildActivity(SectionActivity::class.java, intent).setup().get()
    }

    /** The section as the launcher gets it from the feed: with its metadata and contributors. */
    private fun section(remoteId: String): Section =
        FlipboardManager.instance.flapClient().api().sectionFeed(remoteId).blockingFirst().let { Section(it.section!!, it.metadata) }

    private fun signIn(activity: SectionActivity) {
        // Starts login with a callback that ignores the result, so completion is detected only by
        // polling for a user id.
        AccountLoginActivity.startLogin(activity, "test", null, false, false, false, false, true, 10026) {}
        waitUntil { FlipboardManager.instance.userState().userid != null }
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Pre-order: the view itself first, then each child's subtree in child order, so first-match
     * lookups prefer outer, earlier views.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
    private fun texts(v: View) = views(v).filterIsInstance<TextView>().map { it.text.toString() }
    /**
     * Clicks the first TextView whose whole text equals the label and throws
     * NoSuchElementException if none does.
     */
    private fun click(v: View, text: String) = views(v).filterIsInstance<TextView>().first { it.text.toString() == text }.performClick()
    /**
     * Throws when no dialog has been shown, whereas dialogTexts returns an empty list in that
     * case.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView
    private fun dialogTexts() = ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView) }.orEmpty()
    /**
     * Finds a magazine in the stub server's state by magazineTarget; a missing contributors array
     * reads as an empty list.
     */
    private fun contributors(target: String) = server.state.getAsJsonArray("magazines").map { it.asJsonObject }
        .first { it["magazineTarget"].asString == target }.getAsJsonArray("contributors")?.map { it.asString }.orEmpty()
    private fun openedSection(): String? {
        // Waits for an activity start on the application and then consumes it, so each call sees
        // the next start.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity.getStringExtra(SectionActivity.EXTRA_SECTION_ID)
    }

    @Test
    fun leavesAMagazineAsContributor() {
        val activity = open("magazine/u101-allotment")
        signIn(activity)
        tryRemoveSelfFromContributors(activity, section("magazine/u101-allotment"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialogTexts().contains("You will no longer be able to flip into allotment diary."))
        click(dialog(), "Remove")
        // Removal is asynchronous, so the test waits for the user's magazine list to drop it
        // before checking the server.
        waitUntil { FlipboardManager.instance.userState().findMagazine("auth/magazine/u101-allotment") == null }
        assertEquals(emptyList<String>(), contributors("m302"))
        assertEquals("magazine/u101-allotment", openedSection())
    }

    @Test
    fun showsTheGroupMagazinePromptOnce() {
        val activity = open("magazine/u101-allotment")
        val section = section("magazine/u101-allotment")
        val prefs = FlipboardManager.instance.sharedPrefs()
        // Seeds the stored prompt list as a JSON array of remote ids; the allotment id is in it,
        // so the prompt is due exactly once.
        prefs.edit().putString("group_magazine_prompt_list", """["magazine/u101-allotment","board/b200"]""").commit()
        showGroupMagazinePrompt(activity, section)
        // The second call tests the once rule, because the first call removed the id from the
        // stored list.
        showGroupMagazinePrompt(activity, section)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, texts(activity.window.decorView).count { it == "You're a contributor to this group magazine" })
        assertEquals("""["board/b200"]""", prefs.getString("group_magazine_prompt_list", null))
        removeFromPromptList("board/b200")
        assertEquals("[]", prefs.getString("group_magazine_prompt_list", null))
        click(activity.window.decorView, "View")
        val event = UsageManager.events.last()
        assertEquals(EventAction.enter to "magazine/u101-allotment", event.action to event.data[CommonEventData.section_id])
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun acceptsAnInviteWhenSignedIn() {
        val activity = open(null)
        signIn(activity)
        // Loads the invite into InviteService before accepting; after a successful accept,
        // getInvite returns null.
        InviteService.get().fetchInvite("inv1").blockingFirst()
        var accepted = false
        // The callback records whether it ran on the main thread, so the wait below times out
        // unless success is reported on the main looper.
        acceptInvite(activity, nightMarkets, "inv1") { accepted = Looper.myLooper() == Looper.getMainLooper() }
        waitUntil { accepted }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialogTexts().contains("You're a contributor!"))
        assertEquals("magazine/u102-night-markets", openedSection())
        assertEquals(listOf("u100"), contributors("m303"))
        assertNull(InviteService.get().getInvite("inv1"))
        waitUntil { FlipboardManager.instance.userState().findMagazine("auth/magazine/u102-night-markets") != null }
        assertTrue(FlipboardManager.instance.isLoggedIn)
    }

    @Test
    fun acceptsAnInviteAfterSigningInWhenSignedOut() {
        val activity = open(null)
        FlipboardManager.instance.logout()
        InviteService.get().fetchInvite("inv1").blockingFirst()
        var accepted = false
        acceptInvite(activity, nightMarkets, "inv1") { accepted = true }
        shadowOf(Looper.getMainLooper()).idle()
        // When signed out, the helper first asks the user to log in, and the server's contributors
        // stay unchanged until Continue is tapped.
        assertTrue(dialogTexts().contains("Log in or create an account to contribute to Night Markets."))
        assertEquals(emptyList<String>(), contributors("m303"))
        click(dialog(), "Continue")
        waitUntil { accepted }
        assertTrue(FlipboardManager.instance.isLoggedIn)
        assertEquals(listOf("u100"), contributors("m303"))
    }

    @Test
    fun showsAnInvalidInvitesFailure() {
        val activity = open(null)
        // The fetched inv2 is an invite that the server reports as expired.
        showInvalidInviteFailure(activity, InviteService.get().fetchInvite("inv2").blockingFirst())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialogTexts().containsAll(listOf("Unable to accept invite", "This invite has expired.")))
    }

    @Test
    fun associatesOrCreatesATopicalBoard() {
        val activity = open(null)
        val magazine = section("magazine/u100-balcony-gardens")
        // Local helpers: the first board whose rootTopic matches, and its magazines as ids, which
        // are null when there is no board or no array.
        fun board(rootTopic: String) = server.state.getAsJsonArray("boards").map { it.asJsonObject }.firstOrNull { it["rootTopic"]?.asString == rootTopic }
        fun magazines(board: JsonObject?) = board?.getAsJsonArray("magazines")?.map { it.asString }
        // urban-cycling already has a board, so this call associates with it, and the count check
        // below confirms that no second board was created.
        createOrAssociateBoard(activity, magazine, "topic/urban-cycling", "Cycling")
        waitUntil { magazines(board("topic/urban-cycling")) != null }
        assertEquals(listOf("magazine/u100-balcony-gardens"), magazines(board("topic/urban-cycling")))
        assertEquals(1, server.state.getAsJsonArray("boards").count { it.asJsonObject["rootTopic"]?.asString == "topic/urban-cycling" })
        assertEquals("magazine/u100-balcony-gardens", openedSection())
        // No board has city-planning as its root topic, so one is created with the given title and
        // the topic as its only source, and the magazine is then associated with it.
        createOrAssociateBoard(activity, magazine, "topic/city-planning", "Planning")
        waitUntil { magazines(board("topic/city-planning")) != null }
        val created = board("topic/city-planning")!!
        assertEquals("Planning" to listOf("topic/city-planning"), created["title"].asString to created.getAsJsonArray("sources").map { it.asString })
        assertEquals(listOf("magazine/u100-balcony-gardens"), magazines(created))
        assertEquals("magazine/u100-balcony-gardens", openedSection())
        // Expected order: associate for the existing board, then create followed by associate for
        // the new one.
        assertEquals(listOf(EventAction.associate_board, EventAction.create_board, EventAction.associate_board), UsageManager.events.map { it.action }.filter { it == EventAction.associate_board || it == EventAction.create_board })
    }

    @Test
    fun showsTheServersFailuresOrTheDefaults() {
        val activity = open("magazine/u101-allotment")
        signIn(activity)
        val section = section("magazine/u101-allotment")
        InviteService.get().fetchInvite("inv2").blockingFirst()
        // The accept callback throws if it is called, so a failed accept must not report success.
        acceptInvite(activity, nightMarkets, "inv2") { throw AssertionError("accepted") }
        waitUntil { dialogTexts().contains("This invite has expired.") }
        // With the server shut down the request cannot reach it, and the generic message is shown
        // instead of a server-supplied one.
        server.shutdown()
        acceptInvite(activity, nightMarkets, "inv2") { throw AssertionError("accepted") }
        waitUntil { dialogTexts().contains("We couldn't add you as a contributor. Please try again later.") }
        tryRemoveSelfFromContributors(activity, section)
        shadowOf(Looper.getMainLooper()).idle()
        click(dialog(), "Remove")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Please try again later." }
    }
}
