/*
 * Each call of the returned function copies the user's current contributor magazines into Magazine
 * models, turning null ids and titles into empty strings; an empty list gives an empty result.
 */
package flipboard.injection

import com.flipboard.data.models.Magazine
import flipboard.service.FlipboardManager

/** The magazine picker's other list: the magazines the user contributes to, read when the picker asks. */
object PickerFilterProvider {
    @JvmStatic
    fun create(): () -> List<Magazine> = {
        FlipboardManager.instance.user.contributorMagazines.map { Magazine(it.remoteid.orEmpty(), it.title.orEmpty(), it.updatedTime, it.createdTime) }
    }
}
