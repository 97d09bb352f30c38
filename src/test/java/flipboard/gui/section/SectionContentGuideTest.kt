/*
 * Drives the content guide sheet of the section screen under Robolectric for boards, a bag board,
 * a magazine, a topic, a profile and a source. Each test checks both what the sheet shows and what
 * the StubServer's state holds afterwards. open() builds a SectionActivity, waits for its section
 * title and taps it; the helpers then find rows by their visible text in the latest dialog and
 * click them. The feed, header and rows all arrive from asynchronous requests, so every check goes
 * through waitFor. waitFor idles the main looper and lays the sheet out again until a condition
 * holds or 20 seconds pass.
 */
package flipboard.gui.section

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.flipboard.data.models.ValidSectionLink
import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.app.Start
import flipboard.model.TocSection
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

/** The content guide sheet, opened from the launcher's section title, for each kind of section. */
@RunWith(RobolectricTestRunner::class)
class SectionContentGuideTest {
    private val server = StubServer()
    /**
     * Set by every open() call; the checks on started activities read the activity opened last.
     */
    private lateinit var activity: SectionActivity

    @Before
    fun start() {
        // Start.connect is given this test's server before open() builds any activity.
        Start.connect(server)
    }

    @After
    fun stop() = server.shutdown()

    @Test
    fun bagBoardAddsASourceFromTheSearchThenRemovesOne() {
        // The bag board b201 lists its sources, and adding one starts from the sheet's own Add
        // sources row.
        val sheet = open("board/b201", "Velo News")
        assertShown(sheet, "Weekend Rides", "Routes and gear for the weekend", "Sources", "Velo News", "Urban Cycling")
        click(sheet, "Add sources")
        // The search row appears only after the tap is handled, so the wait hands back the same
        // sheet before it is clicked.
        click(waitFor(sheet, "Find more sources for this feed"), "Find more sources for this feed")
        // Types into the first visible EditText of the sheet. The search answers sections whose
        // title holds "balcony", case ignored, so Balcony Gardens is offered.
        views(sheet.window!!.decorView).filterIsInstance<EditText>().first { it.isShown }.setText("balcony")
        click(waitFor(sheet, "Balcony Gardens"), "Balcony Gardens")
        // Waits until the sheet is back on its source list with the new source in it.
        waitFor(sheet, "Add sources", "Balcony Gardens")
        // Sources are compared in order: an added source is first dropped from the list and then
        // appended, so it comes last. Each kept edit raises the board's version by one, so the
        // version is 4 here and 5 after the removal below.
        assertEquals(listOf("rss/velo-news", "topic/urban-cycling", "magazine/u100-balcony-gardens"), board()["sources"].asJsonArray.map { it.asString })
        assertEquals(4, board()["version"].asInt)
        assertEquals("Done", ShadowToast.getTextOfLatestToast())

        val row = rowOf(sheet, "Velo News")
        // The last child of the source's row is the control that removes it; the removal is sent
        // against the board's current version.
        row.getChildAt(row.childCount - 1).performClick()
        // The removal is asynchronous, so the test waits for the row to leave the visible texts
        // before it reads the server state.
        waitFor(sheet) { "Velo News" !in texts(it) }
        assertEquals(listOf("topic/urban-cycling", "magazine/u100-balcony-gardens"), board()["sources"].asJsonArray.map { it.asString })
        assertEquals(5, board()["version"].asInt)
    }

    @Test
    fun boardShowsItsContentGuideOpensASourceAndAddsOneFromItsMenu() {
        val sheet = open("board/b200", "Urban Cycling")
        assertShown(sheet, "Morning Reads", "Stories about Urban Cycling and more", "Topics", "Urban Cycling")
        click(sheet, "Urban Cycling")
        // nextStartedActivity takes the intent off Robolectric's queue, so the section id of the
        // tapped topic is read exactly once.
        assertEquals("topic/urban-cycling", shadowOf(activity).nextStartedActivity.getStringExtra(SectionActivity.EXTRA_SECTION_ID))

        // The overflow button has no visible text, so it is found by its content description
        // instead.
        views(sheet.window!!.decorView).first { it.contentDescription == "options" }.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        val rows = (0 until menu.size()).map { menu.getItem(it) }
        // Edit is filtered out, so the check holds whether or not the menu offers it; the other
        // rows must be exactly Add sources, then Share.
        assertEquals(listOf("Add sources", "Share"), rows.map { it.title.toString() }.filter { it != "Edit" })
        // performIdentifierAction runs the item's handler as a tap would; the search it opens
        // becomes the latest dialog.
        menu.performIdentifierAction(rows.first { it.title == "Add sources" }.itemId, 0)
        val search = ShadowDialog.getLatestDialog()
        views(search.window!!.decorView).filterIsInstance<EditText>().first().setText("velo")
        click(waitFor(search, "Velo News"), "Velo News")
        // Polls the server state rather than the sheet: the add is done once b200's version
        // reaches 2, and the new source then comes last in the list.
        waitFor(search) { board("b200")["version"].asInt == 2 }
        assertEquals(listOf("topic/urban-cycling", "rss/velo-news"), board("b200")["sources"].asJsonArray.map { it.asString })
    }

    @Test
    fun magazineShowsContributorsAndLetsItsOwnerInvite() {
        // open waits for "Commute Notes", a magazine listed in the sheet's group of the owner's
        // other magazines.
        var sheet = open("magazine/u100-balcony-gardens", "Commute Notes")
        assertShown(sheet, "Balcony Gardens", "By Ada Lindqvist", "1 Followers · Growing food on a small balcony",
            "Contributors", "Ada Lindqvist", "Bruno Okafor", "Bike mechanic", "Magazines by Ada Lindqvist", "Commute Notes")
        // Before anyone signs in, the sheet offers no Add contributors row.
        assertFalse("Add contributors" in texts(sheet))

        // After signing in as u100, the title is tapped again. The new sheet is the latest dialog
        // and must show Edit and Add contributors.
        FlipboardManager.instance.login(User("u100"))
        activity.findViewById<TextView>(R.id.section_title).performClick()
        sheet = waitFor(ShadowDialog.getLatestDialog(), "Edit", "Add contributors")
        click(sheet, "Add contributors")
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with nextStartedActivity.
        waitFor(sheet) { shadowOf(activity).peekNextStartedActivity() != null }
        // The started intent carries another intent in EXTRA_INTENT, and that intent's EXTRA_TEXT
        // is the invite link.
        val invite = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The last entry of "invites" is the one just made; its id builds the expected link under
        // the server's URL.
        val stored = server.state.getAsJsonArray("invites").last().asJsonObject
        assertEquals("m300", stored["magazineTarget"].asString)
        assertEquals(server.url("/invite/" + stored["id"].asString), invite.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun topicShowsItsFollowersAndHandsAPickedSubsectionBack() {
        // The topic's sheet shows its follower count. The server counts the users whose followed
        // sections include the topic, and this data gives 2.
        var sheet = open("topic/urban-cycling", "2 Followers")
        assertShown(sheet, "Urban Cycling", "2 Followers")

        // The guide is then built directly, with one subsection link and a callback that stores
        // whichever link is picked.
        var picked: ValidSectionLink? = null
        val topic = Section(TocSection("topic/urban-cycling", "Urban Cycling", "topic", "flipboard"))
        val child = ValidSectionLink("topic/cargo-bikes", "topic", "Cargo Bikes")
        SectionContentGuide(activity, topic, topic, listOf(child), { picked = it }).show()
        sheet = waitFor(ShadowDialog.getLatestDialog(), "Cargo Bikes")
        click(sheet, "Cargo Bikes")
        assertEquals(child, picked)
        // Picking a subsection both hands its link to the callback and closes the sheet.
        assertFalse(sheet.isShowing)
    }

    @Test
    fun profileAndOtherSectionsShowTheirSidebarGroups() {
        // A profile's sheet shows the user's name and a follower line joined with their
        // description, and the wait also needs one entry of their sidebar group.
        assertShown(open("flipboard/user/u101", "allotment diary"), "Bruno Okafor", "1 Followers · Bike mechanic", "allotment diary")
        val sheet = open("rss/velo-news", "Weekend Rides")
        // A source's sidebar holds a Boards group listing the boards that include it, so b201
        // appears there as Weekend Rides.
        assertShown(sheet, "Velo News", "Daily cycling news", "Boards", "Weekend Rides")
        click(sheet, "Weekend Rides")
        assertEquals("board/b201", shadowOf(activity).nextStartedActivity.getStringExtra(SectionActivity.EXTRA_SECTION_ID))
    }

    /**
     * Reads a board straight from the server's state by its boardId; first() throws when no board
     * has that id.
     */
    private fun board(boardId: String = "b201") = server.state.getAsJsonArray("boards").map { it.asJsonObject }.first { it["boardId"].asString == boardId }

    /** Opens the launcher on [remoteId], taps its title and waits for [shown] in the sheet. */
    private fun open(remoteId: String, shown: String): Dialog {
        // The section id goes in as an extra, and setup() runs the activity through its creation,
        // start and resume.
        val intent = Intent(RuntimeEnvironment.getApplication(), SectionActivity::class.java).putExtra(SectionActivity.EXTRA_SECTION_ID, remoteId)
        activity = Robolectric.buildActivity(SectionActivity::class.java, intent).setup().get()
        val title = activity.findViewById<TextView>(R.id.section_title)
        // The title stays empty until the section has loaded. The loop idles until the title has
        // text or 20 seconds pass, and the click happens either way, which leaves waitFor to fail
        // and list the sheet's texts.
        val deadline = System.currentTimeMillis() + 20_000
        while (title.text.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        title.performClick()
        return waitFor(ShadowDialog.getLatestDialog(), shown)
    }

    /**
     * Holds once every string in shown is among the visible texts, in any order; a string repeated
     * in shown needs only one match.
     */
    private fun waitFor(sheet: Dialog, vararg shown: String): Dialog = waitFor(sheet) { texts(it).containsAll(shown.toList()) }

    /** Runs the main looper and lays the sheet out until [done]. */
    private fun waitFor(sheet: Dialog, done: (Dialog) -> Boolean): Dialog {
        // A wall-clock deadline of 20 seconds. Each pass idles the main looper, so posted work and
        // delivered responses run, then sleeps 20 ms.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            sheet.window!!.decorView.let {
                // Measures the decor view at exactly 1080 px wide and at most 4000 px tall, then
                // lays it out. Children that a view adds only during layout therefore exist when
                // done is tested.
                it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
                it.layout(0, 0, it.measuredWidth, it.measuredHeight)
            }
            if (done(sheet)) return sheet
            Thread.sleep(20)
        }
        // On timeout, the error lists the texts that are visible, so a failure shows what the
        // sheet held instead.
        throw AssertionError("not shown; the sheet shows ${texts(sheet)}")
    }

    /** Waits for each of [shown] in the sheet, as its header and its rows may come from separate requests. */
    private fun assertShown(sheet: Dialog, vararg shown: String) = waitFor(sheet, *shown)

    private fun texts(sheet: Dialog): List<String> {
        // Only shown text views count. EditTexts are left out, so text typed into a search never
        // satisfies a wait.
        return views(sheet.window!!.decorView).filterIsInstance<TextView>().filter { it.isShown && it !is EditText }.map { it.text.toString() }
    }

    private fun click(sheet: Dialog, text: String) = rowOf(sheet, text).performClick()

    /** The clickable row that shows [text]. */
    private fun rowOf(sheet: Dialog, text: String): ViewGroup {
        // Takes the first shown TextView whose text is exactly the given text; first() throws if
        // there is none.
        var view: View = views(sheet.window!!.decorView).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
        // Climbs from the text, itself included, to the nearest view that has a click listener.
        while (!view.hasOnClickListeners()) view = view.parent as View
        return view as ViewGroup
    }

    /**
     * Walks depth-first with each view before its children, so the first() calls find the earliest
     * matching view in tree order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
