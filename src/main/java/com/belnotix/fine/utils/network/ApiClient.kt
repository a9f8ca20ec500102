/*
 * Holds the app's single REST client: the first use of instance builds an OkHttp client whose
 * interceptor adds the same headers to every request, then a Retrofit service on top of it, and
 * ApiClient passes each ApiService call through to that service. cancelAll works on the same
 * OkHttp client to stop requests.
 */
package com.belnotix.fine.utils.network

import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.NetConfig
import com.belnotix.fine.utils.network.api.ApiConstants
import com.belnotix.fine.utils.network.api.ApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The exchange's REST client: ApiService on Retrofit and OkHttp against ApiConstants.BASE_URL, each
 * request carrying the login token and the app's language. Reached as ApiClient.instance
 * (ApiClient.getInstance() from Java).
 */
class ApiClient private constructor(private val okHttpClient: OkHttpClient, service: ApiService) : ApiService by service {

    companion object {
        @JvmStatic
        val instance: ApiClient by lazy {
            // The token and language are read as each request goes out, not when the client is
            // built, so a later login or language change reaches the next call.
            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    chain.proceed(
                        chain.request().newBuilder()
                            .header("exchange-token", LoginManager.getInstance().token)
                            .header("exchange-language", NetConfig.language)
                            .header("exchange-client", "app")
                            .header("Platform-CU", "android")
                            .build()
                    )
                }
                .build()
            val retrofit = Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
            ApiClient(okHttpClient, retrofit.create(ApiService::class.java))
        }
    }

    /** Cancels every request in flight. */
    fun cancelAll() {
        // Covers queued and running calls alike on this shared client, so requests from every
        // screen stop, not just the caller's.
        okHttpClient.dispatcher().cancelAll()
    }
}
