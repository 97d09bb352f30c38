/*
 * Checks the application's dependency wiring under Robolectric: the application's injected manager
 * is the same singleton as FlipboardManager.instance, and an activity created with an empty intent
 * resolves its view models through the viewModels() delegate and gets the same manager as its
 * application.
 */
package flipboard.app

import android.content.Intent
import androidx.activity.viewModels
import org.robolectric.RuntimeEnvironment
import app.commentary.CommentaryViewModel
import app.normera.NormeRaViewModel
import com.flipboard.composeBridge.ComposeBridgeActivity
import customfeed.CustomFeedTuningViewModel
import flipboard.service.FlipboardManager
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlipboardApplicationTest {
    @Test
    fun applicationInjectsItselfFromItsComponent() {
        val app = RuntimeEnvironment.getApplication() as FlipboardApplication
        assertSame(FlipboardManager.instance, app.flipboardManager)
        assertNotNull(app.updater)
    }

    @Test
    fun activityViewModelsComeFromTheComponentMap() {
        val activity = Robolectric.buildActivity(ComposeBridgeActivity::class.java, Intent()).create().get()
        // viewModels() is lazy, so the assertNotNull calls below are the first access and create
        // the view models.
        val commentary: CommentaryViewModel by activity.viewModels()
        val normeRa: NormeRaViewModel by activity.viewModels()
        val tuning: CustomFeedTuningViewModel by activity.viewModels()
        assertNotNull(commentary)
        assertNotNull(normeRa)
        assertNotNull(tuning)
        // The manager must be the same instance, not just an equal one.
        assertSame(app(activity).flipboardManager, activity.flipboardManager)
    }

    private fun app(activity: ComposeBridgeActivity) = activity.application as FlipboardApplication
}
