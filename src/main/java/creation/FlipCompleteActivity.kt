package creation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity

/**
 * The screen shown when a flip is complete. Its result may carry the id of a magazine to flip
 * into, under "magazine_id".
 */
class FlipCompleteActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        throw NotImplementedError("J7")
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
