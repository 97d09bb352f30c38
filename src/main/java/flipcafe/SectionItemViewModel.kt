/*
 * A view model that only holds its three injected providers and defines no behavior of its own.
 */
package flipcafe

import android.graphics.drawable.Drawable
import androidx.lifecycle.ViewModel
import flipboard.injection.ToastProvider

class SectionItemViewModel(
    private val tokenProvider: () -> String,
    private val toastProvider: ToastProvider,
    private val iconProvider: (String, Int) -> Drawable,
) : ViewModel()
