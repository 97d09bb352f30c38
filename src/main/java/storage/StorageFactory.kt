/*
 * Builds a new ShareRepository around the given FlapService on each call.
 */
package storage

import api.FlapService
import com.flipboard.share.ShareRepository

object StorageFactory {
    @JvmStatic
    fun create(module: StorageModule, flapService: FlapService): ShareRepository = ShareRepository(flapService)
}
