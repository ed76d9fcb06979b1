/*
 * Lazily builds one shared OkHttp client and the Retrofit ApiService on top of it. The app.api.url
 * property is read once, on first access to api, but the token provider is consulted on every
 * request.
 */
package com.example.network

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object ApiClient {
    /**
     * Read per request, so setting it works even after the client exists.
     */
    private var tokenProvider: (() -> String?)? = null
    fun setTokenProvider(provider: () -> String?) { tokenProvider = provider }

    val okHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)
            .pingInterval(15, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor { chain ->
                val req = chain.request().newBuilder()
                // A null provider, null token or empty token sends no Authorization header.
                tokenProvider?.invoke()?.takeIf { it.isNotEmpty() }?.let { req.addHeader("Authorization", "Bearer $it") }
                chain.proceed(req.build())
            }.build()
    }

    val api: ApiService by lazy {
        val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }
        val rawUrl = System.getProperty("app.api.url", "https://app-host.example").trim()
        // Only a blank property value reaches this branch, since the default is non-empty.
        val normalizedBase = if (rawUrl.isEmpty()) {
            "http://10.0.2.2:3000/api/" // Fallback to local dev for emulator
        } else {
            val slashEnd = if (rawUrl.endsWith("/")) rawUrl else "$rawUrl/"
            if (slashEnd.endsWith("/api/")) slashEnd else "${slashEnd}api/"
        }
        retrofit2.Retrofit.Builder().baseUrl(normalizedBase).client(okHttpClient)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType())).build().create(ApiService::class.java)
    }
}
