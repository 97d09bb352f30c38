package customfeed

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Uses the given producer's extras when it yields some, else the activity's defaults.
 */
class CreationExtrasGetter(
    private val extrasProducer: Function0<CreationExtras>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    /**
     * Only a missing producer falls back to the activity's default extras. A given producer is
     * called on every invoke.
     */
    override fun invoke(): CreationExtras {
        val value = extrasProducer?.invoke()
        return value ?: activity.defaultViewModelCreationExtras
    }
}
