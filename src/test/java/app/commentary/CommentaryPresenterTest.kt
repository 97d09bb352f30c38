package app.commentary

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import com.flipboard.composeBridge.ComposeBridgeActivity
import com.flipboard.networking.NetworkSettings
import com.flipboard.networking.flap.data.FlapResult
import com.google.gson.JsonObject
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
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

/** The comment sheet opened through CommentaryPresenter.createIntent in ComposeBridgeActivity, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class CommentaryPresenterTest {
    private val server = StubServer()

    @Before
    fun start() {
        RuntimeEnvironment.getApplication().getSharedPreferences(NetworkSettings.PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putString(NetworkSettings.KEY_BASE_URL, server.start()).commit()
    }

    @After
    fun stop() {
        current?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // Compose's main dispatcher outlives the test: its pending dispatch must run while this looper still does.
        idle()
        server.shutdown()
    }

    @Test
    fun mentionOpensTheAuthorsSection() {
        val activity = open("i1")
        waitFor("Bruno Okafor")
        click("Bruno Okafor")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("u101", started.getStringExtra(flipboard.activities.SectionActivity.EXTRA_SECTION_ID))
    }

    @Test
    fun draftIsSavedOnStopAndRestoredOnOpen() {
        open("i3")
        waitFor("Our bakery switched last spring.")
        click("New comment")
        type("Half-written thought")
        open("i3")
        waitFor("Our bakery switched last spring.")
        click("New comment")
        assertEquals("Half-written thought", editorText())
        assertTrue(enabled("Post"))
    }

    @Test
    fun toxicCommentWarnsAndPostsAnyway() {
        open("i4")
        waitFor("Mine split when I overwater them.")
        click("New comment")
        type("What a stupid idea")
        click("Post")
        waitFor("Review your comment")
        assertEquals(1, comments("i4").size())
        click("Post anyway")
        waitFor("What a stupid idea")
        assertEquals("What a stupid idea", comments("i4").last().asJsonObject["text"].asString)
        assertFalse("Review your comment" in texts())
        assertTrue(ShadowToast.shownToastCount() == 0)
    }

    @Test
    fun errorMessageFallsBackToTheGenericOneAndClears() {
        val activity = open("i2")
        waitFor("No comments yet")
        val viewModel = ViewModelProvider(activity)[CommentaryViewModel::class.java]
        viewModel.loadEvents.value = LoadEvent.Error(FlapResult(false, "Thread is locked"))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Thread is locked" }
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
        val feed = FlipboardManager.instance.flapClient().api().sectionFeed(item(itemId).getAsJsonArray("sections")[0].asString).blockingFirst()
        val intent = CommentaryPresenter.createIntent(
            RuntimeEnvironment.getApplication(), feed.items.first { it.id == itemId }, Section(feed.section), type, false, false, "test",
        )
        return Robolectric.buildActivity(ComposeBridgeActivity::class.java, intent).setup().also { current = it }
    }

    private var current: ActivityController<ComposeBridgeActivity>? = null

    private fun roots(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        return views.filterIsInstance<View>().filter { it.isAttachedToWindow }.mapNotNull { find(it)?.semanticsOwner?.unmergedRootSemanticsNode }
    }

    private fun find(v: View): ViewRootForTest? =
        v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    private fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun texts() = roots().flatMap { it.all() }.flatMap { it.labels() }

    private fun enabled(label: String) = clickable(roots().flatMap { it.all() }.first { label in it.labels() }).config
        .getOrNull(SemanticsProperties.Disabled) == null

    private fun clickable(node: SemanticsNode): SemanticsNode =
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }

    /** Clicks the last node labelled [label], or the one inside the row whose text is [row], once [waitText] shows. */
    private fun click(label: String, row: String? = null, waitText: String = row ?: label) {
        waitFor(waitText)
        val scope = row?.let { r -> roots().flatMap { it.all() }.first { r in it.labels() }.parent!!.all() } ?: roots().flatMap { it.all() }
        clickable(scope.last { label in it.labels() }).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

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
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out; the screen shows ${texts()}" }
            idle()
            Thread.sleep(20)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}
