/*
 * Returns the activity's view-model store, reading it from the activity on each call rather than
 * at construction.
 */
package app.commentary

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreGetterAlt(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
