/*
 * Each call of the returned function maps the user's current own magazines to Magazine models,
 * with null ids and titles becoming empty strings.
 */
package flipboard.injection

import com.flipboard.data.models.Magazine
import flipboard.service.FlipboardManager

/** The magazine picker's source: the user's own magazines, read when the picker asks. */
object PickerSourceProvider {
    @JvmStatic
    fun create(): () -> List<Magazine> = {
        FlipboardManager.instance.user.magazines.map { Magazine(it.remoteid.orEmpty(), it.title.orEmpty(), it.updatedTime, it.createdTime) }
    }
}
