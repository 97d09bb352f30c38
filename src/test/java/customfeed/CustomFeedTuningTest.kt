/*
 * Covers the "show less" tuning flow for an item in a board. One test opens the screen through
 * CustomFeedTuningPresenter against a StubServer and checks the exclusion it saves. The others
 * drive CustomFeedTuningViewModel directly with the Boards repository defined here. item() builds
 * FeedItems from short JSON snippets, always adding an id, a title and the related topic
 * "topic/e-bikes"; load() initialises the view model with boardSection and blocks until its state
 * leaves Initial. The semantics helpers search one activity's Compose tree by label.
 */
package customfeed

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.flipboard.composeBridge.ComposeBridgeActivity
import feedfilter.FilterGroup
import feedfilter.FilterOperator
import feedfilter.SectionEntry
import flipboard.app.Start
import flipboard.json.JsonUtils
import flipboard.model.FeedItem
import flipboard.model.TocSection
import flipboard.service.Section
import java.io.IOException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import results.ApiResult
import stubs.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CustomFeedTuningTest {
    @Test
    fun showLessOnABoardItemShowsItsFiltersAndSavesTheToggledOneToTheBoard() {
        val server = StubServer()
        // No @After in this class, so the server is shut down in finally.
        try {
            Start.connect(server)
            val boardSection = server.sections().first { it.has("boardId") }
            val section = Section(JsonUtils.fromJson(boardSection.toString(), TocSection::class.java))
            val starter = Robolectric.buildActivity(Activity::class.java).setup().get()
            // canMute with a sourceDomain makes the domain one of the offered filters.
            CustomFeedTuningPresenter.start(starter, item("""canMute: true, sourceDomain: "news.example.org""""), section, "test")
            // The presenter starts ComposeBridgeActivity from starter; that intent is built here
            // into the screen under test.
            val activity = Robolectric.buildActivity(ComposeBridgeActivity::class.java, shadowOf(starter).nextStartedActivity).setup().get()

            waitFor { "news.example.org" in texts(root(activity)) }
            assertTrue("E-Bikes" in texts(root(activity)))
            checkbox(root(activity), "news.example.org")!!.config[SemanticsActions.OnClick].action!!()
            // Waits for recomposition to show the toggle as on.
            waitFor { checkbox(root(activity), "news.example.org")!!.config[SemanticsProperties.ToggleableState] == ToggleableState.On }
            // The topic filter, not clicked, stays off.
            assertEquals(ToggleableState.Off, checkbox(root(activity), "E-Bikes")!!.config[SemanticsProperties.ToggleableState])
            button(root(activity), "Done")!!.config[SemanticsActions.OnClick].action!!()

            waitFor { activity.isFinishing }
            val board = server.state.getAsJsonArray("boards").map { it.asJsonObject }.first { it["boardId"] == boardSection["boardId"] }
            // Only the toggled domain is saved as an exclusion; the board's sources are left as
            // they were.
            assertEquals(listOf("domain/news.example.org"), board.getAsJsonArray("exclusions").map { it.asString })
            assertEquals(listOf("topic/urban-cycling"), board.getAsJsonArray("sources").map { it.asString })
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun filtersAreTheTopicsAndTheMutableDomainElseTheAuthor() {
        // With canMute, the filters are the related topics followed by "domain/" plus
        // sourceDomain, and no author.
        val domain = load(item("""canMute: true, sourceDomain: "a.example", authorDisplayName: "Ann", service: "flipboard", authorUsername: "ann""""))
        assertEquals(listOf("topic/e-bikes" to FeedSourceType.Topic, "domain/a.example" to FeedSourceType.Domain),
            domain.filters.value.map { it.remoteId to it.type })
        // Without canMute but with a service, the author becomes a Profile filter titled by
        // display name whose remoteId, per the check below, is the item's remoteid.
        val author = load(item("""canMute: false, sourceDomain: "a.example", remoteid: "i9", authorDisplayName: "Ann", service: "flipboard", userid: "u9""""))
        assertEquals(listOf("E-Bikes" to FeedSourceType.Topic, "Ann" to FeedSourceType.Profile), author.filters.value.map { it.title to it.type })
        assertEquals("i9", author.filters.value[1].remoteId)
        // With neither a mutable domain nor a service there is no author filter, only the topic.
        val noService = load(item("""authorSectionLink: {remoteid: "flipboard/user/u9", authorDisplayName: "Ann", userID: "u9"}"""))
        assertEquals(listOf("topic/e-bikes"), noService.filters.value.map { it.remoteId })
        // Every offered filter starts as an unselected exclusion.
        assertTrue(domain.filters.value.all { it.filterType == FilterType.Exclusive && !it.isSelected })
    }

    @Test
    fun saveKeepsTheBoardsExclusionsOnceAndAddsTheSelectedFilters() {
        // The board already excludes topic/e-bikes, so that filter starts selected.
        val boards = Boards(Board("B", null, emptyList(), FilterGroup(FilterOperator.AND, listOf(FilterGroup(FilterOperator.NONE, null, listOf("topic/e-bikes"))), null),
            listOf(SectionEntry("topic/e-bikes", "E-Bikes", null, FeedSourceType.Topic))))
        val viewModel = load(item("""canMute: true, sourceDomain: "a.example""""), boards)
        assertEquals(listOf(true, false), viewModel.filters.value.map { it.isSelected })
        viewModel.initialize(item("""canMute: true, sourceDomain: "b.example""""), boardSection)
        // Waits for the filters of the second item, which carry domain/b.example.
        val reloaded = runBlocking { withTimeout(5_000) { viewModel.filters.first { it.any { f -> f.remoteId == "domain/b.example" } } } }
        // Index 1 is the domain filter, after the single topic.
        viewModel.setFilterSelected(reloaded[1], true)
        viewModel.onDoneClicked()
        awaitState(viewModel, CustomFeedTuningState.Done)
        // The save keeps the existing exclusion once and adds only the newly selected domain;
        // a.example from the first item is not included.
        assertEquals(listOf("topic/e-bikes", "domain/b.example"), boards.saved?.map { it.remoteId })
    }

    @Test
    fun nothingToSaveIsDoneAndFailuresToLoadOrSaveAreErrors() {
        // item("") has no domain or author, and the board load fails, so the state ends as Error.
        assertEquals(CustomFeedTuningState.Error, load(item(""), Boards(null)).uiState.value)
        val viewModel = load(item("""canMute: true, sourceDomain: "a.example""""), Boards(Board("B", null, emptyList(), null, emptyList()), saveFails = true))
        viewModel.onDoneClicked()
        // With nothing selected, Done is reached even though any save would fail.
        awaitState(viewModel, CustomFeedTuningState.Done)
        viewModel.setFilterSelected(viewModel.filters.value[0], true)
        viewModel.onDoneClicked()
        // Once a filter is selected, the failing save yields SaveError.
        awaitState(viewModel, CustomFeedTuningState.SaveError)
    }

    /** Boards for the view model: [board] to load (none: the load fails); the filters of the last save. */
    private class Boards(val board: Board?, val saveFails: Boolean = false) : BoardRepository {
        var saved: List<FilterSource>? = null

        override suspend fun getBoardInfo(boardId: String) = board?.let { ApiResult.Success(it) } ?: ApiResult.Failure(IOException())

        override suspend fun saveBoard(
            boardSelection: BoardSelection, title: String, description: String?, sources: List<FeedSource>, filters: List<FilterSource>,
        ): ApiResult<Board> {
            saved = filters
            // A successful save answers with the loaded board.
            return if (saveFails) ApiResult.Failure(IOException()) else ApiResult.Success(board!!)
        }

        override suspend fun searchSources(query: String) = ApiResult.Failure(IOException())

        override suspend fun addRssFeed(url: String) = ApiResult.Failure(IOException())
    }

    /**
     * A minimal board section with just a remoteid and a boardId.
     */
    private val boardSection = Section(JsonUtils.fromJson("""{remoteid: "board/b1", boardId: "b1"}""", TocSection::class.java))

    /**
     * Extra fields are appended after a comma only when given; for example item("") yields just
     * id, title and relatedTopics.
     */
    private fun item(fields: String): FeedItem = JsonUtils.fromJson(
        """{id: "i1", title: "Cargo bikes", relatedTopics: [{remoteid: "topic/e-bikes", title: "E-Bikes"}]${if (fields.isEmpty()) "" else ", $fields"}}""",
        FeedItem::class.java,
    )!!

    /**
     * By default the board is empty: no sources, no filter group and no entries.
     */
    private fun load(item: FeedItem, boards: Boards = Boards(Board("B", null, emptyList(), null, emptyList()))): CustomFeedTuningViewModel =
        CustomFeedTuningViewModel(boards).apply {
            initialize(item, boardSection)
            // withTimeout throws if the state never leaves Initial within 5 s.
            runBlocking { withTimeout(5_000) { uiState.first { it != CustomFeedTuningState.Initial } } }
        }

    private fun awaitState(viewModel: CustomFeedTuningViewModel, state: CustomFeedTuningState) =
        runBlocking { withTimeout(5_000) { viewModel.uiState.first { it == state } } }

    /**
     * Polls the Compose UI like the editor test: snapshot changes are applied and the looper
     * advanced by 20 ms per round, for up to 15 s.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @OptIn(ExperimentalComposeUiApi::class)
    private fun root(activity: Activity): SemanticsNode =
        findRoot(activity.window.decorView)!!.apply { measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode

    private fun findRoot(v: View): ViewRootForTest? =
        v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findRoot(g.getChildAt(it)) } }

    /**
     * Labels of the node and all of its descendants, in pre-order.
     */
    private fun texts(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() + n.children.flatMap { texts(it) }

    /** The check box just before the text [label] among one node's children. */
    private fun checkbox(n: SemanticsNode, label: String): SemanticsNode? {
        // The check box is the sibling just before the child whose subtree holds the label; i > 0
        // because index 0 has no sibling before it; otherwise the search recurses into each child.
        val i = n.children.indexOfFirst { label in texts(it) }
        return if (i > 0 && n.children[i - 1].config.getOrNull(SemanticsProperties.ToggleableState) != null) n.children[i - 1]
        else n.children.firstNotNullOfOrNull { checkbox(it, label) }
    }

    /**
     * The first node in pre-order that has OnClick and carries the label somewhere in its own
     * subtree.
     */
    private fun button(n: SemanticsNode, label: String): SemanticsNode? =
        if (n.config.getOrNull(SemanticsActions.OnClick) != null && label in texts(n)) n
        else n.children.firstNotNullOfOrNull { button(it, label) }
}
