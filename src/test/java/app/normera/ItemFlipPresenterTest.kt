/*
 * Robolectric tests of the flip screen opened through its share, reflip, from-section and empty
 * intents, plus NormeRaViewModel's magazine filtering and sorting on its own. Compose screens are
 * driven through semantics: window roots come from WindowManagerGlobal by reflection, labels are
 * matched, and OnClick and SetText actions are invoked directly on the last match, which is the
 * newest window's. Plain views, such as FlipCompleteActivity's, are walked as a view tree.
 * StubServer's state JSON is read for results and edited mid-test to make the server refuse a
 * flip, unverify the user or change an owner.
 */
package app.normera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.normera.NormeRaViewModel.MagazineSortType
import com.flipboard.composeBridge.ComposeBridgeActivity
import com.flipboard.composeBridge.ComposeBridgeType
import com.flipboard.data.models.Magazine
import com.google.gson.JsonObject
import creation.FlipCompleteActivity
import flipboard.activities.AccountLoginActivity
import flipboard.app.Start
import flipboard.json.JsonUtils
import flipboard.model.FeedItem
import flipboard.model.TocSection
import flipboard.service.FlipboardManager
import flipboard.service.Section
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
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
import org.robolectric.shadows.ShadowToast
import preferences.UserSharedPreferences
import stubs.StubServer
import stubs.imageBytes

/** The flip screen (ItemFlipPresenter in ComposeBridgeActivity) opened from its intents, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class ItemFlipPresenterTest {
    private val server = StubServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shared link used by several tests; item looks stored items up by this sourceURL.
     */
    private val url = "https://parks.example.org/new-park"
    private var current: ActivityController<ComposeBridgeActivity>? = null

    @Before
    fun start() {
        Start.connect(server)
    }

    @After
    fun stop() {
        // Destroys the last screen if still alive, drains the looper, then stops the server.
        current?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        idle()
        server.shutdown()
    }

    @Test
    fun sharedLinkIsFlippedWithItsCaptionAndMentionIntoThePickedMagazine() {
        signIn()
        val activity = open(ItemFlipPresenter.createShareIntent(app, url, null, "test", null))
        waitFor(url)
        // The partial handle brings up a mention suggestion; picking it completes the caption that
        // is stored below.
        type("Nice one @bru")
        click("@bruno")
        click("Flip into magazine")
        // Waits for a magazine title in the picker so the list has loaded before picking.
        waitFor("allotment diary")
        click("Commute Notes")
        // A successful flip finishes the activity and toasts the magazine's title.
        waitUntil { activity.isFinishing }
        assertEquals("Flipped into Commute Notes", ShadowToast.getTextOfLatestToast())
        val flip = item(url).getAsJsonArray("flips")[0].asJsonObject
        // The flip record holds the flipping user, the target magazine and the caption.
        assertEquals(listOf("u100", "m301", "Nice one @bruno"), listOf("userid", "magazineTarget", "text").map { flip[it].asString })
        // The flipped item's first section is the chosen magazine's section id.
        assertEquals("magazine/u100-commute-notes", item(url).getAsJsonArray("sections")[0].asString)
    }

    @Test
    fun entryIntentsBringTheirContentOrAGenericError() {
        signIn()
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look: $url")
        // ACTION_SEND text/plain resolves to an activity alias whose target is
        // ComposeBridgeActivity; the intent is opened under the alias name.
        val alias = app.packageManager.resolveActivity(send, 0)!!.activityInfo
        assertEquals(ComposeBridgeActivity::class.java.name, alias.targetActivity)
        open(send.setClassName(app, alias.name))
        // Only the link from the shared text "Look: ..." is shown.
        waitFor(url)

        // A reflip of an empty FeedItem parsed from "{}", with the remaining data passed
        // positionally; the title and domain given show on screen.
        val reflip = ItemFlipPresenter.createReflipIntent(
            app, null, JsonUtils.fromJson("{}", FeedItem::class.java)!!, false, "https://howto.example.com/flat-tyre", null, false,
            null, "A beginner's guide to fixing a flat tyre", null, null, "howto.example.com", "post", null, null, "flipboard", 0L, "test",
        )
        open(reflip)
        waitFor("A beginner's guide to fixing a flat tyre")
        assertTrue("howto.example.com" in texts())

        val activity = open(ItemFlipPresenter.createFromSectionIntent(app, section("magazine/u100-balcony-gardens"), "test"))
        // From a section there is no link yet; Add link opens a dialog whose field is the last
        // SetText node, so type fills it.
        click("Add link")
        type(url)
        click("OK")
        // No picker is used here: the flip goes straight into the section's magazine.
        click("Flip into magazine", waitText = url)
        waitUntil { activity.isFinishing }
        assertEquals("Flipped into Balcony Gardens", ShadowToast.getTextOfLatestToast())

        // An intent with no content finishes at once with the generic flip error.
        val empty = open(ComposeBridgeActivity.createIntent(app, ComposeBridgeType.ItemFlip))
        assertTrue(empty.isFinishing)
        assertEquals("Something went wrong while flipping. Please try again.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loginCameraGalleryAndResendEmailFromTheFlipScreen() {
        var activity = open(ItemFlipPresenter.createShareIntent(app, url, null, "test", null))
        click("Flip into magazine")
        // Flipping while signed out offers Log in, which starts an activity for a result.
        assertFalse(FlipboardManager.instance.isLoggedIn)
        click("Log in")
        val complete = waitForResultRequest(activity)
        assertTrue(FlipboardManager.instance.isLoggedIn)
        // The requested FlipCompleteActivity is built from that intent, a magazine is picked in
        // its plain views, and its result is fed back to the flip screen.
        val completion = Robolectric.buildActivity(FlipCompleteActivity::class.java, complete.intent).setup().get()
        waitUntil { views(completion).any { it.text == "Balcony Gardens" } }
        views(completion).first { it.text == "Balcony Gardens" }.performClick()
        shadowOf(activity).receiveResult(complete.intent, Activity.RESULT_OK, shadowOf(completion).resultIntent)
        waitUntil { activity.isFinishing }
        // The flip lands in m300, the magazine picked there.
        assertEquals("m300", item(url).getAsJsonArray("flips")[0].asJsonObject["magazineTarget"].asString)

        activity = open(ItemFlipPresenter.createFromSectionIntent(app, section("magazine/u100-commute-notes"), "test"))
        click("Camera")
        val camera = waitForResultRequest(activity)
        // The camera intent names its output URI; the image bytes are registered for it on the
        // shadow content resolver, and success is reported with no data.
        val photo = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        shadowOf(activity.contentResolver).registerInputStream(photo, ByteArrayInputStream(server.imageBytes("tyre")))
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null)
        waitFor("Add a caption to your image")
        // The upload shows as the server's image URL; the test expects id upload-3 here and
        // upload-4 for the gallery pick.
        val uploaded = server.url("/v1/image?id=upload-3")
        assertTrue(uploaded in texts())
        click("Done")
        click("Picture")
        val gallery = waitForResultRequest(activity)
        val picked = File(app.cacheDir, "picked.png").apply { writeBytes(server.imageBytes("bike-lanes")!!) }
        // The gallery result carries a file URI as its data.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitFor(server.url("/v1/image?id=upload-4"))
        click("Done")

        // With the email unverified, flipping shows the confirmation prompt; Resend email and
        // Cancel each close it.
        user().addProperty("emailVerified", false)
        click("Flip into magazine")
        click("Resend email", waitText = "We sent a confirmation email to ada@example.org. Confirm your address to finish your flip.")
        waitUntil { "Resend email" !in texts() }
        click("Flip into magazine")
        click("Cancel", waitText = "Resend email")
        waitUntil { "Resend email" !in texts() }
        // Only the resend counts: one confirmation email for u100.
        assertEquals(1, server.state.getAsJsonObject("confirmationEmails")["u100"].asInt)
        user().addProperty("emailVerified", true)
        click("Flip into magazine")
        // Verified again, the flip goes through without the prompt.
        waitUntil { activity.isFinishing }
        assertEquals("Flipped into Commute Notes", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun magazinesAreFilteredAndSortedAndTheSortIsKept() {
        // A separate preferences file keeps the stored sort between the two view models in this
        // test.
        val prefs = UserSharedPreferences(app.getSharedPreferences("flip-test", Context.MODE_PRIVATE))
        val mine = listOf(Magazine("m/a", "apple pie", 0, 100), Magazine("m/z", "Zebra", 200, 50), Magazine("m/o", "Orchard", 0, 300))
        val theirs = listOf(Magazine("m/g", "garden", 150, 0))
        val viewModel = NormeRaViewModel({ mine }, { theirs }, prefs)
        // The selected magazine leaves the list and becomes selectedMagazine; the rest keep their
        // given order, own magazines before others.
        viewModel.initialize("m/o", "m/o", false)
        awaitTitles(viewModel, "apple pie", "Zebra", "garden")
        assertEquals("Orchard", viewModel.selectedMagazine?.title)
        viewModel.updateSortType(MagazineSortType.A_TO_Z)
        // A to Z ignores case: "apple pie", "garden", "Zebra"; a case-sensitive sort would put
        // "Zebra" first.
        awaitTitles(viewModel, "apple pie", "garden", "Zebra")
        viewModel.updateSortType(MagazineSortType.Z_TO_A)
        awaitTitles(viewModel, "Zebra", "garden", "apple pie")
        viewModel.updateSortType(MagazineSortType.MOST_RECENT)
        // The expected most-recent order matches the third Magazine argument, descending: 200,
        // 150, 0.
        awaitTitles(viewModel, "Zebra", "garden", "apple pie")
        viewModel.updateSearchQuery("  GAR ")
        // The query is trimmed and matched without regard to case.
        awaitTitles(viewModel, "garden")
        // A fresh view model on the same preferences reports the last sort chosen.
        assertEquals(MagazineSortType.MOST_RECENT, NormeRaViewModel({ mine }, { theirs }, prefs).getSortType())
    }

    @Test
    fun refusedFlipShowsTheGenericErrorAndNoNetworkTheOfflineOne() {
        signIn()
        val activity = open(ItemFlipPresenter.createShareIntent(app, url, null, "test", null))
        click("Flip into magazine")
        // Handing m301 to another owner makes the server refuse the flip.
        server.state.getAsJsonArray("magazines").map { it.asJsonObject }.first { it["magazineTarget"].asString == "m301" }
            .addProperty("owner", "u102")
        click("Commute Notes")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Something went wrong while flipping. Please try again." }
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the offline message appears instead.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        click("Commute Notes")
        waitUntil { ShadowToast.getTextOfLatestToast() == "You're offline. Check your connection and try again." }
        assertFalse(activity.isFinishing)
        // Neither attempt stored an item for the link, and the screen stayed open.
        assertTrue(server.state.getAsJsonArray("items").none { it.asJsonObject["sourceURL"].asString == url })
    }

    private fun signIn() {
        AccountLoginActivity.signIn(Robolectric.buildActivity(ComponentActivity::class.java).setup().get()) {}
        // Waits for the user's magazines, not just sign-in, since the picker lists them.
        waitUntil { FlipboardManager.instance.user.magazines.isNotEmpty() }
    }

    private fun open(intent: Intent): ComposeBridgeActivity {
        current?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        return Robolectric.buildActivity(ComposeBridgeActivity::class.java, intent).setup().also { current = it }.get()
    }

    /**
     * A section for a magazine remote id, as the from-section intent takes.
     */
    private fun section(remoteId: String) = Section(TocSection(remoteId, null, "magazine", "flipboard"))

    /**
     * The first stored user, whose uid the flips show as u100.
     */
    private fun user(): JsonObject = server.state.getAsJsonArray("users")[0].asJsonObject

    private fun item(sourceUrl: String): JsonObject =
        server.state.getAsJsonArray("items").map { it.asJsonObject }.first { it["sourceURL"].asString == sourceUrl }

    /**
     * Collects the magazines flow until it emits exactly these titles, failing after five seconds.
     */
    private fun awaitTitles(viewModel: NormeRaViewModel, vararg titles: String) =
        runBlocking { withTimeout(5_000) { viewModel.magazines.first { list -> list.map { it.title } == titles.toList() } } }

    /**
     * Waits for a start-for-result, then takes it off the queue so the next wait sees only newer
     * ones.
     */
    private fun waitForResultRequest(activity: Activity) =
        shadowOf(activity).let { shadow -> waitUntil { shadow.peekNextStartedActivityForResult() != null }; shadow.nextStartedActivityForResult }

    private fun views(activity: Activity): List<TextView> {
        // Recursive walk of the plain view tree; FlipCompleteActivity is searched this way, not
        // through semantics.
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        return all(activity.window.decorView).filterIsInstance<TextView>()
    }

    private fun roots(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>
        // Each attached root's Compose semantics; no layout pass is forced first.
        return views.filterIsInstance<View>().filter { it.isAttachedToWindow }.mapNotNull { find(it)?.semanticsOwner?.unmergedRootSemanticsNode }
    }

    private fun find(v: View): ViewRootForTest? =
        v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    private fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun texts() = roots().flatMap { it.all() }.flatMap { it.labels() }

    private fun click(label: String, waitText: String = label) {
        waitFor(waitText)
        // The last match across windows is used, so a dialog or picker shown over the screen is
        // the one clicked.
        val node = roots().flatMap { it.all() }.last { label in it.labels() }
        // Climbs to the nearest ancestor with OnClick and invokes it.
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types into the last text field shown (the dialog's, when one is open). */
    private fun type(text: String) {
        waitUntil { roots().flatMap { it.all() }.any { SemanticsActions.SetText in it.config } }
        roots().flatMap { it.all() }.last { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    private fun waitFor(text: String) = waitUntil { text in texts() }

    /**
     * Ten-second wall-clock limit; each round advances the looper and sleeps 20 ms for background
     * work.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out; the screen shows ${texts()}" }
            idle()
            Thread.sleep(20)
        }
    }

    /**
     * Advances the paused main looper by 100 ms, running tasks due within that span.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}
