package com.flipboard.networking.flap.data

/** The link that invites people to contribute to a magazine. */
class InviteLinkResult(val inviteUrl: String? = null)
