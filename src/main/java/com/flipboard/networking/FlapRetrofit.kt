/*
 * Builds one Retrofit on first use from the configured base URL, this OkHttpClient, RxJava3 call
 * adapters and Gson.
 */
package com.flipboard.networking

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** The one HTTP client of the app and the Retrofit instance every API interface is made from. */
class FlapRetrofit(
    private val context: Context,
    val okHttpClient: OkHttpClient = OkHttpClient(),
) {
    /**
     * The base URL is read once, so a later change to the setting needs a new FlapRetrofit, and a
     * missing setting throws on first use rather than at construction.
     */
    val retrofit: Retrofit by lazy {
        val base = NetworkSettings.baseUrl(context)
        // Retrofit requires a trailing slash on the base URL, so one is appended when it is
        // absent.
        Retrofit.Builder()
            .baseUrl(if (base.endsWith("/")) base else "$base/")
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)
}
