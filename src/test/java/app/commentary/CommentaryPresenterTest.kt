/*
 * Robolectric tests that open the commentary sheet for items in StubServer's state and drive it
 * through Compose semantics: every attached window root is found through WindowManagerGlobal, its
 * semantics tree is flattened to labels, and clicks and text entry invoke the nodes' actions
 * directly. controller builds each sheet from the item's section feed and first destroys the
 * previous activity, so opening twice in one test exercises stop and restore. Assertions read both
 * the screen and server.state JSON, which tests also edit to steer the server; all waiting polls
 * the main looper with a ten-second limit.
 */
package app.commentary

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import com.flipboard.composeBridge.ComposeBridgeActivity
import com.flipboard.networking.flap.data.FlapResult
import com.google.gson.JsonObject
import flipboard.activities.AccountLoginActivity
import flipboard.app.Start
import flipboard.service.FlipboardManager
import flipboard.service.Section
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

/** The comment sheet opened through CommentaryPresenter.createIntent in ComposeBridgeActivity, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class CommentaryPresenterTest {
    private val server = StubServer()

    @Before
    fun start() {
        Start.connect(server)
    }

    @After
    fun stop() {
        // Tears down the last sheet if the test left it alive, before the looper is drained and
        // the server stopped.
        current?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // Compose's main dispatcher outlives the test: its pending dispatch must run while this looper still does.
        idle()
        server.shutdown()
    }

    @Test
    fun commentsSheetShowsThreadsSectionsAndMore() {
        open("i1")
        waitFor("Finally, the river route is connected.")
        assertTrue(texts().containsAll(listOf("4 comments", "Fediverse", "1 comment", "Boosting this from the fediverse.")))
        // This reply is off the first page until Show more loads it.
        assertFalse("Same here, no more traffic." in texts())
        click("Show more")
        waitFor("Same here, no more traffic.")

        open("i2")
        waitFor("No comments yet")
        assertTrue("Be the first to comment" in texts())
    }

    @Test
    fun showMoreGoesAwayWhenTheNextPageComesBackEmpty() {
        open("i1")
        waitFor("Show more")
        // Deleting the fourth stored comment from server state before asking for more leaves the
        // next page empty.
        comments("i1").remove(3)
        click("Show more")
        waitUntil { "Show more" !in texts() }
    }

    @Test
    fun likesAndFlipsSheetsShowWhoLikedAndFlipped() {
        open("i1", CommentaryDisplayType.LIKES)
        waitFor("2 likes")
        assertTrue(texts().containsAll(listOf("Bruno Okafor", "Chen Wei")))
        open("i3", CommentaryDisplayType.FLIPS)
        waitFor("2 flips")
        assertTrue(texts().containsAll(listOf("Ada Lindqvist", "Chen Wei", "Commute Notes")))
    }

    @Test
    fun newCommentWithMentionSuggestionIsPosted() {
        open("i2")
        waitFor("No comments yet")
        click("New comment")
        // With an empty editor, the Post button's clickable node carries the Disabled property.
        assertFalse(enabled("Post"))
        type("Ask @br")
        // Typing a partial handle makes the matching mention suggestion appear; picking it
        // completes the handle in the text.
        waitFor("@bruno")
        click("@bruno")
        // SetText replaces the whole field, so the current text is read back and extended.
        type(editorText() + " about the valves")
        assertFalse(FlipboardManager.instance.isLoggedIn)
        // Post is pressed while signed out; afterwards the client's user is the server's
        // signedInUid.
        click("Post")
        waitFor("1 comment")
        assertEquals(server.signedInUid, FlipboardManager.instance.user.uid)
        val stored = comments("i2").single().asJsonObject
        assertEquals(server.signedInUid, stored["userid"].asString)
        assertEquals("Ask @bruno about the valves", stored["text"].asString)
        assertTrue("Ask @bruno about the valves" in texts())
    }

    @Test
    fun ownCommentDeletedOthersReportedAndBlockedAfterConfirmation() {
        signIn()
        open("i1")
        // The user's own comment offers Remove but not Block; menu returns the options it saw.
        assertFalse("Block" in menu("I ride it every morning now.", "Remove"))
        // The second Remove is the confirmation dialog's, found in the window that shows its
        // question.
        click("Remove", waitText = "Delete this comment?")
        waitFor("3 comments")
        assertFalse(comments("i1").any { it.asJsonObject["id"].asString == "c5" })

        menu("Hope they plow them in winter.", "Report")
        click("Flag as inappropriate", waitText = "Report this comment?")
        waitUntil { "Hope they plow them in winter." !in texts() }
        // Reports are stored per reporter uid; c2 is the flagged comment's id.
        assertEquals("c2", server.state.getAsJsonObject("reports")[server.signedInUid].asJsonArray[0].asString)

        menu("Finally, the river route is connected.", "Block")
        click("Block", waitText = "Block this user?")
        // Blocking leaves no visible comments on i1, and the user's blocked list holds both author
        // ids in this order.
        waitFor("No comments yet")
        assertEquals(listOf("u102", "u101"), server.state.getAsJsonObject("blocked")[server.signedInUid].asJsonArray.map { it.asString })
    }

    @Test
    fun mentionOpensTheAuthorsProfile() {
        val activity = open("i1")
        waitFor("Bruno Okafor")
        click("Bruno Okafor")
        // Tapping the author's name starts SectionActivity with that user's section id; the
        // started intent is then built into a real activity to check its title.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("flipboard/user/u101", started.getStringExtra(flipboard.activities.SectionActivity.EXTRA_SECTION_ID))
        val profile = Robolectric.buildActivity(flipboard.activities.SectionActivity::class.java, started).setup().get()
        val title = profile.findViewById<android.widget.TextView>(flipboard.app.R.id.section_title)
        waitUntil { title.text.toString() == "Bruno Okafor" }
    }

    @Test
    fun replyTargetAddsItsMentionAndPostsAsReply() {
        signIn()
        val activity = open("i1")
        waitFor("Hope they plow them in winter.")
        // row makes tap search from that comment onward, so the first Reply after it is pressed.
        click("Reply", row = "Hope they plow them in winter.")
        waitFor("Replying to Chen Wei")
        assertEquals("@chen ", editorText())
        back(activity)
        click("New comment")
        assertEquals("", editorText())
        back(activity)
        click("Reply", row = "Hope they plow them in winter.")
        type(editorText() + "they did last year")
        click("Post")
        waitFor("5 comments")
        // The reply is appended after the stored comments, with the target's id as parentId.
        val reply = comments("i1").map { it.asJsonObject }.last()
        assertEquals("c2", reply["parentId"].asString)
        assertEquals("@chen they did last year", reply["text"].asString)
    }

    @Test
    fun draftIsSavedOnStopAndRestoredOnOpen() {
        open("i3")
        waitFor("Our bakery switched last spring.")
        click("New comment")
        type("Half-written thought")
        // Reopening destroys the sheet, passing through stop, where the draft is saved.
        open("i3")
        waitFor("Our bakery switched last spring.")
        click("New comment")
        assertEquals("Half-written thought", editorText())
        assertTrue(enabled("Post"))
    }

    @Test
    fun toxicCommentWarnsAndPostsAnyway() {
        signIn()
        open("i4")
        waitFor("Mine split when I overwater them.")
        click("New comment")
        type("What a stupid idea")
        click("Post")
        // The first Post only shows the warning; nothing reaches the server yet.
        waitFor("Review your comment")
        assertEquals(1, comments("i4").size())
        click("Post anyway")
        waitFor("What a stupid idea")
        assertEquals("What a stupid idea", comments("i4").last().asJsonObject["text"].asString)
        assertFalse("Review your comment" in texts())
        assertTrue(ShadowToast.shownToastCount() == 0)
    }

    @Test
    fun unconfirmedEmailGetsTheVerifyPromptInsteadOfAPost() {
        signIn()
        // Marks the signed-in user unverified in server state once sign-in has completed.
        server.state.getAsJsonArray("users").first { it.asJsonObject["uid"].asString == server.signedInUid }.asJsonObject.addProperty("emailVerified", false)
        open("i4")
        click("New comment")
        type("Hello")
        click("Post")
        // Instead of a post, an alert dialog appears; the stored count stays 1 and the client's
        // user picks up the unverified flag.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(1, comments("i4").size())
        assertFalse(FlipboardManager.instance.user.emailVerified)
    }

    @Test
    fun errorMessageFallsBackToTheGenericOneAndClears() {
        val activity = open("i2")
        waitFor("No comments yet")
        val viewModel = ViewModelProvider(activity)[CommentaryViewModel::class.java]
        // Errors are pushed straight into the view model; a nonblank message is toasted as given.
        viewModel.loadEvents.value = LoadEvent.Error(FlapResult(false, "Thread is locked"))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Thread is locked" }
        // A blank message falls back to the generic text, and the event is reset to Idle once
        // handled.
        viewModel.loadEvents.value = LoadEvent.Error(FlapResult(false, "  "))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Something went wrong. Please try again." }
        assertEquals(LoadEvent.Idle, viewModel.loadEvents.value)
    }

    private fun comments(itemId: String) = item(itemId).getAsJsonArray("comments")

    private fun item(itemId: String): JsonObject =
        server.state.getAsJsonArray("items").map { it.asJsonObject }.first { it["id"].asString == itemId }

    private fun open(itemId: String, type: CommentaryDisplayType = CommentaryDisplayType.COMMENTS) = controller(itemId, type).get()

    private fun controller(itemId: String, type: CommentaryDisplayType = CommentaryDisplayType.COMMENTS): ActivityController<ComposeBridgeActivity> {
        current?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // Fetches the feed of the item's first section through the app's own client, blocking, to
        // get a real FeedItem and Section for the intent.
        val feed = FlipboardManager.instance.flapClient().api().sectionFeed(item(itemId).getAsJsonArray("sections")[0].asString).blockingFirst()
        val intent = CommentaryPresenter.createIntent(
            RuntimeEnvironment.getApplication(), feed.items.first { it.id == itemId }, Section(feed.section), type, false, false, "test",
        )
        // setup runs create, start and resume; the controller is kept in current for later
        // teardown.
        return Robolectric.buildActivity(ComposeBridgeActivity::class.java, intent).setup().also { current = it }
    }

    private var current: ActivityController<ComposeBridgeActivity>? = null

    private fun signIn() {
        AccountLoginActivity.signIn(Robolectric.buildActivity(ComponentActivity::class.java).setup().get()) {}
        waitUntil { FlipboardManager.instance.isLoggedIn }
    }

    private fun roots(): List<SemanticsNode> = owners().map { it.semanticsOwner.unmergedRootSemanticsNode }

    @OptIn(ExperimentalComposeUiApi::class)
    private fun owners(): List<ViewRootForTest> {
        // Reflection reads WindowManagerGlobal's list of window root views, which includes dialogs
        // and popups as well as the activity window.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        // Detached roots are skipped, and each Compose root is measured and laid out first so its
        // semantics reflect recent state changes; the list keeps mViews order, and menu treats its
        // last entry as the newest window.
        return views.filterIsInstance<View>().filter { it.isAttachedToWindow }.mapNotNull { find(it)?.apply { measureAndLayoutForTest() } }
    }

    private fun find(v: View): ViewRootForTest? =
        v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    /**
     * Pre-order: a node precedes its descendants, which tap's row scoping relies on.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    private fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun texts() = roots().flatMap { it.all() }.flatMap { it.labels() }

    /**
     * Checks the first node bearing the label through its clickable ancestor; absence of Disabled
     * means enabled.
     */
    private fun enabled(label: String) = clickable(roots().flatMap { it.all() }.first { label in it.labels() }).config
        .getOrNull(SemanticsProperties.Disabled) == null

    /**
     * Climbs from the node to the nearest ancestor with an OnClick action; throws if there is
     * none.
     */
    private fun clickable(node: SemanticsNode): SemanticsNode =
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }

    /** Clicks the node labelled [label] in the window showing [waitText], the first one after the text [row] when given. */
    private fun click(label: String, row: String? = null, waitText: String = row ?: label) {
        // Waits for the label itself unless a row or dialog text is given.
        waitFor(waitText)
        tap(label, row, waitText)
        idle()
    }

    private fun tap(label: String, row: String? = null, within: String = row ?: label) {
        // Uses the last window containing within, so a dialog or menu over the sheet wins over the
        // sheet below.
        val all = roots().map { it.all() }.last { window -> window.any { within in it.labels() } }
        // With a row, the search starts at the row's first node; without one, the list is reversed
        // so the last match in the window is taken.
        val scope = row?.let { r -> all.drop(all.indexOfFirst { r in it.labels() }) } ?: all.reversed()
        clickable(scope.first { label in it.labels() }).config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * Picks [option] of the overflow menu of the comment [row]; the open menu's popup keeps the frame clock busy, so the looper is stepped.
     * A refetch of the list that lands after the tap takes the menu away with its row, so the menu is opened again until it shows.
     */
    private fun menu(row: String, option: String): List<String> {
        // Each round makes sure the row shows, opens its menu and steps the looper; if the option
        // never appears, waitUntil repeats the whole round.
        waitUntil { waitFor(row); tap("More options", row); step { option in texts() } }
        val popup = owners().last()
        val options = popup.semanticsOwner.unmergedRootSemanticsNode.all().flatMap { it.labels() }
        tap(option)
        // The pick must close the popup within the allowed steps, otherwise the check fails with
        // the screen's texts.
        check(step { !popup.view.isAttachedToWindow }) { "Stepped out; the screen shows ${texts()}" }
        return options
    }

    private fun step(condition: () -> Boolean): Boolean {
        // Up to 3000 single tasks, checking on every tenth: 300 checks, then one last check after
        // the loop.
        repeat(3000) { if (it % 10 == 0 && condition()) return true; shadowOf(Looper.getMainLooper()).runOneTask() }
        return condition()
    }

    /**
     * The node accepting SetText is the comment editor; first throws while no editor is open,
     * which type and back catch with runCatching.
     */
    private fun editor() = roots().flatMap { it.all() }.first { SemanticsActions.SetText in it.config }

    private fun editorText() = editor().config[SemanticsProperties.EditableText].text

    private fun type(text: String) {
        waitUntil { runCatching { editor() }.isSuccess }
        editor().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    private fun back(activity: ComposeBridgeActivity) {
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { runCatching { editor() }.isFailure }
    }

    private fun waitFor(text: String) = waitUntil { text in texts() }

    private fun waitUntil(condition: () -> Boolean) {
        // Ten-second wall-clock limit; each round drains the looper, then sleeps 20 ms so
        // background network work can finish.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out; the screen shows ${texts()}" }
            idle()
            Thread.sleep(20)
        }
    }

    private fun idle() {
        // Publishes snapshot state written outside composition, so the recomposition it schedules
        // runs in the looper pass below.
        Snapshot.sendApplyNotifications()
        // Advances the paused looper's clock by 100 ms, running tasks posted or delayed within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}
