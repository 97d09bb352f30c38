package network

import api.NetworkStore
import http.ApiItems
import okhttp3.OkHttpClient

/** The HTTP client of the app's repositories, with the session and user interceptors added. */
class NetworkClient(
    private val okHttpClient: OkHttpClient,
    private val networkStore: NetworkStore,
    private val items: Set<ApiItems.Item>,
)
