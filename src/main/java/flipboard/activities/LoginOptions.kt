package flipboard.activities

/** Options of the sign-in screen: what it was opened for. */
class LoginOptions(val loginContext: String?)
