package flipboard.activities

/** Plays local TV content. */
class FlipboardLocalTvActivity : FlipboardActivity()
