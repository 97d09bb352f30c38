package flipboard.io

import flipboard.model.BoardsResponse
import flipboard.service.FlipboardManager
import flipboard.service.Section
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/** Loading a section's content from the server. */
object SectionIo {
    /** Fetches the board behind the section, in the background, so its contents are current. */
    @JvmStatic
    fun fetchSection(section: Section, navFrom: String): Observable<BoardsResponse> =
        FlipboardManager.instance.flapClient().getBoards(section).subscribeOn(Schedulers.io())
}
