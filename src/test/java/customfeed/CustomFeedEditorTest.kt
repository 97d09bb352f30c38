/*
 * Tests the custom feed editor through its Compose UI running in ComposeBridgeActivity against a
 * StubServer. The helpers find semantics nodes by their text, type into the editable node, click
 * the nearest clickable ancestor of a label and tick the check box next to a label. After every
 * action, settle pushes snapshot changes and advances the main looper in 20 ms steps so
 * recomposition and server answers can land. waitFor repeats that until a condition holds or 15 s
 * pass, then asserts it. One test drives CustomFeedViewModel directly with a repository whose
 * every call fails, to check its state rules without a server.
 */
package customfeed

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.flipboard.composeBridge.ComposeBridgeActivity
import flipboard.activities.SectionActivity
import flipboard.app.Start
import flipboard.gui.OptionsPopupMenu
import flipboard.gui.board.BoardMenuItems
import flipboard.json.JsonUtils
import flipboard.model.TocSection
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import java.io.IOException
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import results.ApiResult
import stubs.StubServer

/**
 * Each test runs in a 480 by 1600 dp window; the label lookups only find text present in the
 * semantics tree of the attached windows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1600dp")
class CustomFeedEditorTest {
    /**
     * Connected in init, so every test instance uses its own server.
     */
    private val server = StubServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun aFeedBuiltThroughTheScreensIsCreatedOnTheServer() {
        // With null the editor opens for a new feed, as the last part of the back test shows by
        // its "not yet created" prompt.
        val activity = open(CustomFeedPresenter.createIntent(RuntimeEnvironment.getApplication(), null))
        type("Bike Commute")
        click("Next")
        // The count in the label tracks the number of added sources, here none yet.
        click("Sources (0)")
        click("Add sources")
        type("cycling")
        check("Urban Cycling")
        // Text that is not a URL is offered as an RSS feed but then rejected with the message
        // waited for below.
        type("not a feed")
        click("Add \"not a feed\" as an RSS feed")
        waitFor { "\"not a feed\" is not an RSS feed" in texts() }
        type("https://bikes.example.com/feed.xml")
        click("Add \"https://bikes.example.com/feed.xml\" as an RSS feed")
        // Waits until the added feed shows before closing the source picker.
        click("Done", waitText = "bikes.example.com")
        click("Add cover image", waitText = "Sources (2)")
        click("Filters (0)", waitText = "Change cover image")
        click("Review filters")
        click("Sorting Option:")
        click("Most popular")
        // first = true picks the first of several "Add filter" nodes; the topic chosen through it
        // ends up in inclusions.
        click("Add filter", waitText = "Exclude", first = true)
        type("City")
        check("City Planning")
        click("Done")
        // This later call picks the last "Add filter"; its author is removed again, which leaves
        // exclusions empty.
        click("Add filter", waitText = "City Planning")
        type("Bruno")
        check("Bruno Okafor")
        click("Done")
        click("Remove", waitText = "Bruno Okafor")
        click("Done", waitText = "City Planning")
        click("Create")

        // Create finishes the activity once the board is saved.
        waitFor { activity.isFinishing }
        // Finds the new board in the server's state by its title.
        val board = server.state.getAsJsonArray("boards").map { it.asJsonObject }.first { it["title"]?.asString == "Bike Commute" }
        assertEquals(listOf("topic/urban-cycling", "rss/https://bikes.example.com/feed.xml"), board.getAsJsonArray("sources").map { it.asString })
        assertEquals(listOf("topic/city-planning"), board.getAsJsonArray("inclusions").map { it.asString })
        assertEquals(0, board.getAsJsonArray("exclusions").size())
        // The "Most popular" sorting option is stored as the ranking "Popular".
        assertEquals("Popular", board["ranking"].asString)
        assertTrue(board["imageUrl"].asString.endsWith("id=bike-lanes"))
        // The server also lists the board as a section with the same remoteid and title.
        assertTrue(server.sections().any { it["remoteid"] == board["remoteid"] && it["title"].asString == "Bike Commute" })
    }

    @Test
    fun backFinishesAnUnchangedFeedElseAsksWhetherToLoseTheChanges() {
        // The first server section carrying a boardId, turned into a Section as the app would hold
        // it.
        val boardSection = Section(JsonUtils.fromJson(server.sections().first { it.has("boardId") }.toString(), TocSection::class.java))
        var activity = open(editIntent(boardSection))
        // runCatching because editor() throws while no editable node exists and the config lookup
        // throws while the property is absent.
        waitFor { runCatching { editor().config[SemanticsProperties.EditableText].text == "Morning Reads" }.getOrDefault(false) }
        activity.onBackPressedDispatcher.onBackPressed()
        // With no changes, back finishes at once without any dialog.
        assertTrue(activity.isFinishing)

        activity = open(editIntent(boardSection))
        waitFor { "Urban Cycling" !in texts() && "Sources (1)" in texts() }
        type("Evening Reads")
        activity.onBackPressedDispatcher.onBackPressed()
        // After an edit, back shows the unsaved-changes dialog instead of finishing.
        click("Keep editing", waitText = "You have unsaved changes to your custom feed, do you want to save before you exit?")
        waitFor { "Keep editing" !in texts() }
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        click("Exit")
        assertTrue(activity.isFinishing)

        // A brand-new feed always counts as changed, so back asks to create it rather than
        // finishing.
        activity = open(CustomFeedPresenter.createIntent(RuntimeEnvironment.getApplication(), null))
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { "Your new custom feed is not yet created, do you want to create it before you exit?" in texts() }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun sourcesShowOnceTheTitleIsEnteredAndASourceAddedAndFiltersAreKeptOncePerTypeAndSource() {
        // The view model alone, with no UI and a repository that always fails.
        val viewModel = CustomFeedViewModel(Offline)
        val topic = FeedSource("topic/e-bikes", "E-Bikes", null, FeedSourceType.Topic)
        // Entering an empty title is not enough: sources stay hidden even after a source is added.
        viewModel.onTitleEntered()
        viewModel.addFeedSource(topic)
        assertFalse(viewModel.landingUiState.value.isReadyToShowSources)
        viewModel.onTitleChanged("Rides")
        viewModel.onTitleEntered()
        // Sources show only once a non-empty title has been entered and a source exists.
        assertTrue(viewModel.landingUiState.value.isReadyToShowSources)
        viewModel.removeFeedSource(topic)
        // Removing the only source hides them again.
        assertFalse(viewModel.landingUiState.value.isReadyToShowSources)

        viewModel.addFilter(FilterType.Exclusive, topic)
        // The duplicate exclusive filter for the same source is dropped; the inclusive one for
        // that source is kept separately.
        viewModel.addFilter(FilterType.Exclusive, topic)
        viewModel.addFilter(FilterType.Inclusive, topic)
        assertEquals(listOf(FilterType.Exclusive, FilterType.Inclusive), viewModel.filters.value.map { it.filterType })
        viewModel.removeFilter(FilterType.Exclusive, topic)
        assertEquals(listOf(FilterType.Inclusive), viewModel.filters.value.map { it.filterType })
        viewModel.setFilterSelected(viewModel.filters.value[0], false)
        assertFalse(viewModel.filters.value[0].isSelected)
    }

    /**
     * A repository whose every call fails with IOException.
     */
    private object Offline : BoardRepository {
        override suspend fun getBoardInfo(boardId: String) = ApiResult.Failure(IOException())

        override suspend fun saveBoard(
            boardSelection: BoardSelection, title: String, description: String?, sources: List<FeedSource>, filters: List<FilterSource>,
        ) = ApiResult.Failure(IOException())

        override suspend fun searchSources(query: String) = ApiResult.Failure(IOException())

        override suspend fun addRssFeed(url: String) = ApiResult.Failure(IOException())
    }

    /**
     * The editor opened last, kept so that the next open can tear it down.
     */
    private var current: ActivityController<ComposeBridgeActivity>? = null

    init {
        Start.connect(server)
    }

    /** The intent that the "Edit" row of [section]'s options menu starts. */
    private fun editIntent(section: Section): Intent {
        // SectionActivity only hosts the options menu; the editor intent it starts is captured
        // below.
        val starter = Robolectric.buildActivity(SectionActivity::class.java).setup().get()
        val menu = OptionsPopupMenu(starter, View(starter))
        BoardMenuItems.addBoardItems(menu, starter, section, UsageEvent.MethodEventData.overflow_menu, "test") {}
        // The menu's PopupMenu sits in a private field, read by reflection.
        val popup = OptionsPopupMenu::class.java.getDeclaredField("popup").apply { isAccessible = true }.get(menu) as PopupMenu
        assertEquals("Edit", popup.menu.getItem(0).title)
        // Runs the Edit row's action, which starts the editor from starter.
        popup.menu.performIdentifierAction(popup.menu.getItem(0).itemId, 0)
        return shadowOf(starter).nextStartedActivity
    }

    /** The editor the intent names; the one open before is closed. */
    private fun open(intent: Intent): ComposeBridgeActivity {
        // Destroying the previous editor detaches its windows, so roots(), which keeps only
        // attached views, no longer sees its nodes.
        current?.pause()?.stop()?.destroy()
        return Robolectric.buildActivity(ComposeBridgeActivity::class.java, intent).setup().also { current = it }.get()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) settle(1)
        // Checked once more so that a timeout fails the test instead of passing silently.
        assertTrue(condition())
    }

    /** Lets the screen, its animations and the stand-in's answers run for [frames] steps of 20 ms. */
    private fun settle(frames: Int = 30) = repeat(frames) {
        // Publishes snapshot writes made outside composition so the recomposer sees them, then
        // advances the looper clock by 20 ms.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // The real sleep gives background threads, such as server answers, time to progress.
        Thread.sleep(10)
    }

    @OptIn(ExperimentalComposeUiApi::class)
    private fun roots(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        // WindowManagerGlobal's private mViews lists every window root, so text in dialogs and
        // popups is found too, not only the activity's decor view.
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>
        return views.filterIsInstance<View>().filter { it.isAttachedToWindow }
            .mapNotNull { find(it)?.apply { measureAndLayoutForTest() }?.semanticsOwner?.unmergedRootSemanticsNode }
    }

    /**
     * Depth-first search for the first ViewRootForTest under a view.
     */
    private fun find(v: View): ViewRootForTest? =
        v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    /**
     * The node followed by all of its descendants, in pre-order.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    private fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun nodes() = roots().flatMap { it.all() }

    private fun texts() = nodes().flatMap { it.labels() }

    /**
     * The first node that accepts SetText; screens that need typing show one editable field at a
     * time.
     */
    private fun editor() = nodes().first { SemanticsActions.SetText in it.config }

    private fun type(text: String) {
        waitFor { nodes().any { SemanticsActions.SetText in it.config } }
        // SetText replaces the field's whole text with the given string.
        editor().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle()
    }

    /** Clicks the last (or [first]) node labelled [label] once [waitText] shows. */
    private fun click(label: String, waitText: String = label, first: Boolean = false) {
        waitFor { waitText in texts() }
        // By default the last matching node in pre-order is used; first = true takes the first.
        val node = nodes().filter { label in it.labels() }.let { if (first) it.first() else it.last() }
        // The label is often on a child of the clickable node, so the walk climbs parents to the
        // first one with OnClick.
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Checks the check box just before the text [label] among one node's children. */
    private fun check(label: String) {
        waitFor { label in texts() }
        roots().firstNotNullOf { checkbox(it, label) }.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /**
     * Among a node's children, the check box is the sibling just before the child whose subtree
     * holds the label; if none is found there, the search recurses into each child.
     */
    private fun checkbox(n: SemanticsNode, label: String): SemanticsNode? {
        val i = n.children.indexOfFirst { c -> label in c.all().flatMap { it.labels() } }
        // i > 0 because a label at index 0 has no sibling before it.
        return if (i > 0 && SemanticsProperties.ToggleableState in n.children[i - 1].config) n.children[i - 1]
        else n.children.firstNotNullOfOrNull { checkbox(it, label) }
    }
}
