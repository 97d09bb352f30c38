/*
 * Base screen that exposes its per-activity injection component and a Hilt-backed view-model
 * factory, and keeps at most one progress dialog. The component comes from a lazily built
 * component manager. progressDialog() returns a builder whose show() dismisses any current dialog,
 * then shows and records a new one. dismissProgressDialog later closes it.
 */
package flipboard.activities

import android.app.Dialog
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import flipboard.injection.ActivityComponent

/** An app screen: knows whether it is still alive, and shows a blocking progress dialog. */
open class FlipboardActivity : BaseActivity(), GeneratedComponentManager<Any> {
    /**
     * The dialog from the last ProgressDialogBuilder.show; null after dismissProgressDialog.
     */
    private var progressDialog: Dialog? = null
    /**
     * Lazy, so the manager is built on first use rather than while the activity is being
     * constructed.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }

    /** This activity's component, built from the application's [flipboard.injection.AppComponent]. */
    val component: ActivityComponent
        get() = generatedComponent() as ActivityComponent

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /** View models come from the component's view-model map. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /**
     * False once finishing has begun or the activity is destroyed. Check it before touching views
     * from asynchronous callbacks.
     */
    val isAlive: Boolean
        get() = !isFinishing && !isDestroyed

    /** The content view of this screen. */
    fun rootView(): View = ActivityCompat.requireViewById(this, android.R.id.content)

    fun progressDialog(): ProgressDialogBuilder = ProgressDialogBuilder()

    fun dismissProgressDialog() {
        // Does nothing when no dialog is recorded.
        progressDialog?.dismiss()
        progressDialog = null
    }

    inner class ProgressDialogBuilder {
        private var messageRes = 0
        /**
         * Defaults are no message and cancelable by back press or outside tap.
         */
        private var cancelable = true

        fun message(messageRes: Int): ProgressDialogBuilder = apply { this.messageRes = messageRes }

        fun cancelable(cancelable: Boolean): ProgressDialogBuilder = apply { this.cancelable = cancelable }

        fun show(): Dialog {
            // Dismissing first keeps at most one progress dialog open.
            dismissProgressDialog()
            val builder = AlertDialog.Builder(this@FlipboardActivity).setCancelable(cancelable)
            // A messageRes of 0 leaves the dialog without a message.
            if (messageRes != 0) builder.setMessage(messageRes)
            // Recorded so that dismissProgressDialog can close it later.
            return builder.show().also { progressDialog = it }
        }
    }
}
