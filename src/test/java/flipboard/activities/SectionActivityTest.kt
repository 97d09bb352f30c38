/*
 * Launches the app against the stub server and checks that the launcher shows the server's first
 * section: its title, its item titles in order, and each item's like count equal to the size of
 * that item's likes array.
 */
package flipboard.activities

import flipboard.app.FlipboardApplication
import flipboard.app.Start
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class SectionActivityTest {
    private val server = StubServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun showsTheFirstSectionsItems() {
        val screen = Start.launch(server)
        assertTrue(RuntimeEnvironment.getApplication() is FlipboardApplication)
        val section = server.sections().first()
        assertEquals(section["title"].asString, screen.title)
        // Items are looked up by the section's remoteid.
        val items = server.items(section["remoteid"].asString)
        assertEquals(items.map { it["title"].asString }, screen.items.map { it.title })
        assertEquals(items.map { it.getAsJsonArray("likes").size() }, screen.items.map { it.likes })
    }
}
