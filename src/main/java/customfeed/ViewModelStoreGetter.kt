package customfeed

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreGetter(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    /**
     * Returns the activity's ViewModelStore, read from the activity at each invocation.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
