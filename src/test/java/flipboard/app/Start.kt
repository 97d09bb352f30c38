/*
 * Runs the app under Robolectric against the stub server and reads the launcher's screen into
 * plain values. connect must run before the activity is built, so that the server's address is
 * already stored in the base-URL preference. launch then idles the main looper until item rows
 * appear and turns each row into an ItemRow. The start test is a runnable entry point that prints
 * that screen.
 */
package flipboard.app

import android.content.Context
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView
import com.flipboard.networking.NetworkSettings
import flipboard.activities.SectionActivity
import flipboard.gui.section.CoreActionsBar
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.StubServer

/**
 * README's start: runs the app under Robolectric against the server stand-in (stubs/) on loopback,
 * opens the launcher activity and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val server = StubServer()
        try {
            val screen = launch(server)
            println("Section: ${screen.title}")
            screen.items.forEach { println("- ${it.title}  [likes ${it.likes} · comments ${it.comments} · flips ${it.flips}]") }
            // With no rows after the wait, log entries at warning level and above are printed with
            // their stack traces to show why loading failed.
            if (screen.items.isEmpty()) {
                ShadowLog.getLogs().filter { it.type >= Log.WARN }.forEach { println("${it.tag}: ${it.msg}\n${it.throwable?.stackTraceToString().orEmpty()}") }
            }
        } finally {
            // Runs even when launching throws.
            server.shutdown()
        }
    }

    /** One item row as the screen shows it: its title and its action bar's counts. */
    class ItemRow(val title: String, val likes: Int, val comments: Int, val flips: Int)

    class Screen(val title: String, val items: List<ItemRow>)

    companion object {
        /** Starts the stand-in and points the app's base-URL setting at it. */
        fun connect(server: StubServer) {
            // commit() writes synchronously rather than in the background, so the address is
            // stored before launch builds the activity.
            RuntimeEnvironment.getApplication().getSharedPreferences(NetworkSettings.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(NetworkSettings.KEY_BASE_URL, server.start()).commit()
        }

        /** Starts the stand-in, points the base-URL setting at it, opens the launcher and reads its screen once the items show. */
        fun launch(server: StubServer): Screen {
            connect(server)
            val activity = Robolectric.buildActivity(SectionActivity::class.java).setup().get()
            val list = activity.findViewById<ViewGroup>(R.id.section_items)
            val deadline = System.currentTimeMillis() + 30_000
            // Fewer than two children means no item row yet; after 30 seconds the loop gives up
            // and whatever rows exist are returned, possibly none.
            while (list.childCount < 2 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // Index 0 is skipped because the list's first child is not read as an item row.
            val rows = (1 until list.childCount).map { list.getChildAt(it) }.map { row ->
                val states = row.findViewById<CoreActionsBar>(R.id.item_action_bar_core_actions_bar).coreActionStates
                ItemRow(
                    row.findViewById<TextView>(R.id.section_item_title).text.toString(),
                    states.likeState.count, states.commentState.count, states.shareState.count,
                )
            }
            return Screen(activity.findViewById<TextView>(R.id.section_title).text.toString(), rows)
        }
    }
}
