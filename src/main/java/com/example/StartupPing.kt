/*
 * Sends one ping through ApiClient at startup and logs success; on failure it only logs a warning
 * with the exception message.
 */
package com.example

import android.util.Log
import com.example.network.ApiClient

internal suspend fun startupPing() {
    try {
        Log.d("KeepAlive", "Sending startup cold-boot wake up ping...")
        ApiClient.api.ping()
        Log.d("KeepAlive", "Startup cold-boot ping succeeded!")
    } catch (e: Exception) {
        Log.w("KeepAlive", "Startup ping waking up server: ${e.message}")
    }
}
