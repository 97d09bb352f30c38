package flipboard.activities

import android.app.Dialog
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

/** An app screen: knows whether it is still alive, and shows a blocking progress dialog. */
open class FlipboardActivity : BaseActivity() {
    private var progressDialog: Dialog? = null

    val isAlive: Boolean
        get() = !isFinishing && !isDestroyed

    /** The content view of this screen. */
    fun rootView(): View = ActivityCompat.requireViewById(this, android.R.id.content)

    fun progressDialog(): ProgressDialogBuilder = ProgressDialogBuilder()

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    inner class ProgressDialogBuilder {
        private var messageRes = 0
        private var cancelable = true

        fun message(messageRes: Int): ProgressDialogBuilder = apply { this.messageRes = messageRes }

        fun cancelable(cancelable: Boolean): ProgressDialogBuilder = apply { this.cancelable = cancelable }

        fun show(): Dialog {
            dismissProgressDialog()
            val builder = AlertDialog.Builder(this@FlipboardActivity).setCancelable(cancelable)
            if (messageRes != 0) builder.setMessage(messageRes)
            return builder.show().also { progressDialog = it }
        }
    }
}
