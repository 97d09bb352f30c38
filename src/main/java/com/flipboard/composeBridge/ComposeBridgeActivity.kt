/*
 * Picks a Compose screen from its launch intent, builds that screen's presenter, and hands it the
 * window insets mode, the lifecycle and the content. The type comes from the send action or from
 * the ordinal that createIntent stores; an unknown or missing type closes the activity at once.
 */
package com.flipboard.composeBridge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import app.commentary.CommentaryPresenter
import app.normera.ItemFlipPresenter
import customfeed.CustomFeedPresenter
import customfeed.CustomFeedTuningPresenter
import flipboard.activities.FlipboardActivity
import flipboard.service.FlipboardManager

/** Hosts one Compose screen, chosen by the [ComposeBridgeType] in its intent. */
class ComposeBridgeActivity : FlipboardActivity() {
    lateinit var flipboardManager: FlipboardManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.injectComposeBridgeActivity(this)
        // A text shared from another app (the manifest's send alias) opens the flip screen.
        val type = if (intent.action == Intent.ACTION_SEND) ComposeBridgeType.ItemFlip
        else ComposeBridgeType.entries.getOrNull(intent.getIntExtra(EXTRA_TYPE, -1))
        // A missing extra reads as -1, and getOrNull turns that or any out-of-range ordinal into
        // null, which ends in finish.
        val presenter: ComposeBridgePresenter? = when (type) {
            ComposeBridgeType.Commentary -> CommentaryPresenter.create(this, intent)
            ComposeBridgeType.ItemFlip -> ItemFlipPresenter.fromIntent(this, intent)
            ComposeBridgeType.CustomFeedsTuning -> CustomFeedTuningPresenter.create(this, intent)
            ComposeBridgeType.CustomFeed -> CustomFeedPresenter.create(this, intent)
            null -> null
        }
        // finish() does not stop onCreate, so the return is needed before the presenter is used.
        if (presenter == null) {
            finish()
            return
        }
        if (presenter.isFullScreen()) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }
        lifecycle.addObserver(presenter.lifecycleObserver())
        setContent { presenter.ContentView() }
    }

    companion object {
        private const val EXTRA_TYPE = "extra_compose_bridge_type"

        /**
         * Stores the enum ordinal, so CustomFeed becomes 3 and reads back as entries[3];
         * reordering the entries changes what an existing intent opens.
         */
        @JvmStatic
        fun createIntent(context: Context, type: ComposeBridgeType): Intent =
            Intent(context, ComposeBridgeActivity::class.java).putExtra(EXTRA_TYPE, type.ordinal)
    }
}
