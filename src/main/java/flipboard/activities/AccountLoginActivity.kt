/*
 * Both entry points hand their activity and callback to signIn, which runs on the activity's
 * lifecycle scope. signIn calls the login endpoint, signs the returned user in on the shared
 * manager, and refreshes their magazines. It then reports success or failure to the callback.
 */
package flipboard.activities

import accounts.LoginResult
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.flipboard.networking.FlipApi
import flipboard.injection.MagazineListProvider
import flipboard.service.Account
import flipboard.service.FlipboardManager
import flipboard.service.User
import kotlinx.coroutines.launch

/**
 * Sign-in stand-in: sign-in is not rebuilt here. The stand-in signs the stand-in server's user in
 * and reports success to the caller.
 */
class AccountLoginActivity : FlipboardActivity() {
    companion object {
        /** Starts sign-in from a screen; [onResult] gets the outcome. */
        @JvmStatic
        fun startLogin(
            activity: FlipboardActivity,
            navFrom: String,
            loginOptions: LoginOptions?,
            startInCreateAccount: Boolean,
            isFromOnboarding: Boolean,
            isFromBriefing: Boolean,
            openMainAfterLogin: Boolean,
            isModal: Boolean,
            requestCode: Int,
            onResult: (LoginResult) -> Unit,
        ) {
            signIn(activity, onResult)
        }

        /** Starts sign-in through the activity result API; [onResult] gets the outcome. */
        @JvmStatic
        fun launchForResultAndroid(
            activity: BaseActivity,
            navFrom: String?,
            loginOptions: LoginOptions,
            onResult: (LoginResult) -> Unit,
        ) {
            signIn(activity, onResult)
        }

        /** Signs the stand-in server's user in, loads their magazines and reports the outcome. */
        @JvmStatic
        fun signIn(activity: ComponentActivity, onResult: (LoginResult) -> Unit) {
            // The coroutine is cancelled with the activity's lifecycle, so onResult may never run
            // if the activity is destroyed first.
            activity.lifecycleScope.launch {
                // Any exception from creating the API or making the request becomes a null result,
                // which counts as failure.
                val result = runCatching { FlipboardManager.instance.retrofit().create(FlipApi::class.java).login() }.getOrNull()
                // A uid counts only when the response reports success; otherwise uid stays null.
                val uid = result?.uid?.takeIf { result.isSuccess() }
                if (uid != null) {
                    // The user is named from the response and gets a flipboard account entry
                    // before being logged in.
                    FlipboardManager.instance.login(User(uid).apply { name = result.name; accounts["flipboard"] = Account("flipboard", result.name) })
                    // Magazine refresh errors are swallowed, so they never turn a successful
                    // sign-in into a failure.
                    runCatching { MagazineListProvider.create().refresh() }
                }
                // Reports success exactly when a uid was obtained and the user was logged in.
                onResult(LoginResult(uid != null))
            }
        }
    }
}
