/*
 * Logs a share usage event, plus an ad share metric when the item has one, when the system share
 * chooser reports back by broadcast. createIntent builds the intent aimed at this receiver and
 * stores the section, item, nav-from string and promoted flag as extras. onReceive reads the same
 * extras back, so both sides must use the same keys. The usage event is submitted before any ad
 * metric.
 */
package com.flipboard.share

import flipboard.toolbox.usage.UsageEventFactory
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.IntentCompat
import flipboard.model.FeedItem
import flipboard.service.AdMetricsReporter
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import shareintent.ShareIntentExtras

class ShareResultReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Without an item there is nothing to log, so the broadcast is dropped.
        val item = ShareIntentExtras.getItem(intent) ?: return
        val category = if (item.isSection) UsageEvent.EventCategory.section else UsageEvent.EventCategory.item
        val action = UsageEvent.EventAction.share
        val section = ShareIntentExtras.getSection(intent)
        var selectedComponent: String? = null
        // The chosen share target is only reported from API 22 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val component: ComponentName? = IntentCompat.getParcelableExtra(intent, Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
            selectedComponent = component?.packageName
        }
        // selectedComponent is null below API 22 or when no chosen target comes with the
        // broadcast.
        val usageEvent = UsageEventFactory.create(category, action, section, item, selectedComponent, -1)
        if (item.isSection && item.section != null) {
            usageEvent.set(UsageEvent.CommonEventData.method, item.section?.remoteid)
        }

        // Either the caller's flag or the item's own promoted state marks the event as promoted;
        // otherwise the field is left unset rather than set to false.
        if (intent.getBooleanExtra("extra_is_nav_from_item_promoted", false) || item.isPromoted()) {
            usageEvent.set(UsageEvent.CommonEventData.promoted, true)
        }
        usageEvent.set(UsageEvent.CommonEventData.nav_from, ShareIntentExtras.getNavFrom(intent))
        usageEvent.submit(true)
        val flintAd = item.flintAd
        val metricValues = item.getMetricValues()
        // The ad metric is sent only when the item has an ad and a share metric value.
        if (flintAd != null && metricValues != null && metricValues.share != null) {
            AdMetricsReporter.submitMetric(metricValues.share, flintAd, true, false)
        }
    }

    companion object {
        fun createIntent(context: Context, contextSection: Section?, item: FeedItem, isNavFromItemPromoted: Boolean, navFrom: String): Intent {
            val intent = Intent(context, ShareResultReceiver::class.java)
            ShareIntentExtras.putSection(intent, contextSection)
            ShareIntentExtras.putItem(intent, item)
            ShareIntentExtras.putNavFrom(intent, navFrom)
            // This key must match the string read in onReceive.
            intent.putExtra("extra_is_nav_from_item_promoted", isNavFromItemPromoted)
            return intent
        }
    }
}
