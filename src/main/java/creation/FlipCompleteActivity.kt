/*
 * Reloads the user's magazine list, then fills a scrollable vertical list, built in code, with one
 * text row per magazine the user owns or contributes to, in that order. A tap returns that
 * magazine's remote id as an OK result and closes the screen. The companion builds the intent that
 * starts it.
 */
package creation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import flipboard.injection.MagazineListProvider
import flipboard.service.FlipboardManager
import kotlinx.coroutines.launch

/**
 * The screen shown when a flip is complete. Its result may carry the id of a magazine to flip
 * into, under "magazine_id".
 */
class FlipCompleteActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(list) })
        // The signed-in user's magazines, freshly loaded; a tap returns the chosen one.
        lifecycleScope.launch {
            // runCatching swallows a failed reload, so the rows are built from whatever the user
            // object already holds.
            runCatching { MagazineListProvider.create().refresh() }
            // With closeOnComplete set, the screen closes right after the reload without adding
            // any rows.
            if (intent.getBooleanExtra("closeOnComplete", false)) return@launch finish()
            val user = FlipboardManager.instance.user
            (user.magazines + user.contributorMagazines).forEach { magazine ->
                list.addView(TextView(this@FlipCompleteActivity).apply {
                    text = magazine.title
                    setOnClickListener {
                        // This is the only place a result is set; leaving any other way yields
                        // RESULT_CANCELED with no extras.
                        setResult(RESULT_OK, Intent().putExtra("magazine_id", magazine.remoteid))
                        finish()
                    }
                })
            }
        }
    }

    companion object {
        fun newInstance(
            activity: Activity,
            closeOnComplete: Boolean,
            navFrom: String?,
            sectionId: String?,
        ): Intent = Intent(activity, FlipCompleteActivity::class.java)
            .putExtra("closeOnComplete", closeOnComplete)
            .putExtra("navFrom", navFrom)
            .putExtra("sectionId", sectionId)
    }
}
