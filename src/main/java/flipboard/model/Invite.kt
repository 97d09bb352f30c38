package flipboard.model

/** An invitation to contribute to a group magazine. */
class Invite(
    var title: String? = null,
    var magazineTarget: String? = null,
    var inviteToken: String? = null,
    var inviteFailureMessage: String? = null,
)
