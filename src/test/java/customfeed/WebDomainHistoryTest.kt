/*
 * Records domain visits through the helper, whose write lands asynchronously, so the DAO is polled
 * while the main looper is idled; more visits then go through the repository, and the per-domain
 * rows and the top-domain ranking are read back.
 */
package customfeed

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.flipboard.customFeed.WebdomainRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebDomainHistoryTest {
    @Test
    fun visitsAreCountedPerDomainAndReadBackAsTopDomains() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dao = WebdomainHistoryDatabase.getInstance(activity).webDomainHistoryDao()
        WebdomainHelper.addEvent(activity, "news.example.org")
        // A null domain is recorded too, and the last assertion expects no history row for null.
        WebdomainHelper.addEvent(activity, null)
        val deadline = System.currentTimeMillis() + 10_000
        while (runBlocking { dao.getDomainHistory("news.example.org") }.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(listOf(WebdomainHistoryEntity("news.example.org", 1)), runBlocking { dao.getDomainHistory("news.example.org") })

        val repository = WebdomainRepository(dao)
        runBlocking { listOf("a.example", "b.example", "a.example", "news.example.org", "a.example").forEach { repository.addEvent(it) } }
        // Expected counts: a.example has 3 repository visits, news.example.org has 1 from the
        // helper plus 1 from the repository, and b.example with 1 falls outside the limit of 2.
        assertEquals(listOf("a.example" to 3L, "news.example.org" to 2L),
            runBlocking { dao.getTopDomains(2) }.map { it.domainSource to it.hitCount })
        assertEquals(emptyList<WebdomainHistoryEntity>(), runBlocking { dao.getDomainHistory(null) })
    }
}
