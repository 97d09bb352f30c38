/*
 * Hosts the custom-feed tuning screen inside a compose-bridge activity. The companion builds the
 * launch intent, putting the section, item and nav origin into ShareIntentExtras, and create reads
 * the item and section back out. The presenter collects the view model's UI state and filters,
 * initializes the view model once with the item and section, and routes screen callbacks to it.
 * The activity finishes on exit, on back, or when the state reaches Done.
 */
package customfeed

import android.content.Context
import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.DefaultLifecycleObserver

import com.flipboard.composeBridge.ComposeBridgePresenter
import com.flipboard.composeBridge.ComposeBridgeActivity
import com.flipboard.composeBridge.ComposeBridgeType as ComposeBridgeScreen

import flipboard.model.FeedItem
import flipboard.service.Section

import shareintent.ShareIntentExtras

class CustomFeedTuningPresenter(
    private val activity: ComponentActivity,
    private val section: Section,
    private val item: FeedItem,
) : ComposeBridgePresenter {
    /**
     * viewModels scopes the view model to the activity, so the same instance and its state outlive
     * recompositions of ContentView.
     */
    private val viewModel by activity.viewModels<CustomFeedTuningViewModel>()

    /**
     * The observer is empty, so the presenter does nothing on lifecycle events.
     */
    override fun lifecycleObserver(): DefaultLifecycleObserver = object : DefaultLifecycleObserver {}

    @Composable
    override fun ContentView() {
        val uiState by viewModel.uiState.collectAsState()
        val filters by viewModel.filters.collectAsState()
        // The Unit key makes initialize run once when ContentView enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) { viewModel.initialize(item, section) }
        // Save and Done both go to onDoneClicked, and finishing waits for the Done state below
        // rather than happening in the callback.
        CustomFeedTuningScreen(
            uiState = uiState,
            filters = filters,
            onSourceChecked = viewModel::setFilterSelected,
            onSaveFeedClick = viewModel::onDoneClicked,
            onExitClick = { finish() },
            onDoneClick = viewModel::onDoneClicked,
        )
        // finish is launched as an effect so it is not called during composition; it fires once
        // when Done is first reached.
        if (uiState == CustomFeedTuningState.Done) {
            LaunchedEffect(Unit) { finish() }
        }
        // System back finishes the whole activity directly.
        BackHandler { finish() }
    }

    private fun finish() {
        activity.finish()
    }

    companion object {
        fun create(activity: ComponentActivity, intent: Intent): CustomFeedTuningPresenter? {
            with(ShareIntentExtras) {
                // navFrom is not read back; a missing item or section makes create return null.
                val item = intent.item ?: return null
                val section = intent.section ?: return null
                return CustomFeedTuningPresenter(activity, section, item)
            }
        }

        /**
         * Private, so start is the only way to launch the screen from here.
         */
        private fun buildIntent(context: Context, item: FeedItem, section: Section, navFrom: String): Intent {
            return ComposeBridgeActivity.createIntent(context, ComposeBridgeScreen.CustomFeedsTuning).apply {
                with(ShareIntentExtras) {
                    putSection(section)
                    putItem(item)
                    putNavFrom(navFrom)
                }
            }
        }

        fun start(context: Context, item: FeedItem, section: Section, navFrom: String) {
            context.startActivity(buildIntent(context, item, section, navFrom))
        }
    }
}
