/*
 * Constructs a FlipboardManager from a context, a FlipboardService and a list of OkHttp
 * interceptors. Each call makes a new manager, so keeping a single instance is up to whoever calls
 * create.
 */
package flipboard.injection

import android.content.Context
import client.HttpClient
import com.flipboard.branch.BranchClient
import flipboard.service.FlipboardManager
import flipboard.service.FlipboardService
import okhttp3.Interceptor

object FlipboardManagerFactory {
    /** Builds the app's one [FlipboardManager]; its API clients use the given interceptors. */
    @JvmStatic
    fun create(
        context: Context,
        service: FlipboardService,
        interceptors: List<Interceptor>,
        branchClient: BranchClient,
        httpClient: HttpClient,
    ): FlipboardManager = FlipboardManager(context, service, interceptors)
}
