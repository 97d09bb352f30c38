package com.flipboard.networking.flap.data

import flipboard.model.Magazine

/** The user's own magazines and those they contribute to. */
class MagazinesResponse(
    val magazines: List<Magazine> = emptyList(),
    val contributorMagazines: List<Magazine> = emptyList(),
)
