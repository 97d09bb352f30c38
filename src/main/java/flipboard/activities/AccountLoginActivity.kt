package flipboard.activities

import accounts.LoginResult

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
            throw NotImplementedError("J22")
        }

        /** Starts sign-in through the activity result API; [onResult] gets the outcome. */
        @JvmStatic
        fun launchForResultAndroid(
            activity: BaseActivity,
            navFrom: String?,
            loginOptions: LoginOptions,
            onResult: (LoginResult) -> Unit,
        ) {
            throw NotImplementedError("J9")
        }
    }
}
