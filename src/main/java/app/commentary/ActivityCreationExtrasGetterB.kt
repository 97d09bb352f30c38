/*
 * Supplies view-model creation extras for an activity as a no-argument function.
 */
package app.commentary

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasGetterB(
    private val extrasProvider: Function0<CreationExtras?>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // A null provider, or one that returns null, falls back to the activity's default extras.
        return extrasProvider?.invoke()
            ?: activity.defaultViewModelCreationExtras
    }
}
