/*
 * Pings the backend in an endless loop every eight minutes, logging success, error status codes
 * and exceptions. A thrown Exception or an error code does not end the loop.
 */
package com.example

import com.example.network.ApiClient
import kotlinx.coroutines.delay

internal suspend fun keepAlive() {
    while (true) {
        try {
            val response = ApiClient.api.ping()
            if (response.isSuccessful) {
                android.util.Log.d("KeepAlive", "Frontend keep-alive ping successful")
            } else {
                android.util.Log.w("KeepAlive", "Frontend keep-alive ping returned error code: ${response.code()}")
            }
        } catch (e: Exception) {
            android.util.Log.e("KeepAlive", "Frontend keep-alive ping failed: ${e.message}", e)
        }
        // The delay follows every attempt, so the first ping fires immediately.
        delay(8 * 60 * 1000L) // 8 minutes interval
    }
}
