/*
 * A sealed type, so a when over a LoadEvent covers Idle and Error exhaustively without an else
 * branch.
 */
package app.commentary

import com.flipboard.networking.flap.data.FlapResult

/**
 * Outcome of a load or an action of the sheet: nothing to report, or an error the sheet shows once.
 */
sealed class LoadEvent {
    data object Idle : LoadEvent()

    data class Error(val error: FlapResult) : LoadEvent()
}
