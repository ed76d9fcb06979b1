package com.example.notifications

import com.example.network.ApiClient
import com.example.network.FcmTokenReq
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the server told which push token reaches the signed-in user. Failures are printed and the
 * next syncToken tries again.
 */
object FcmTokenRegistry {
    @Volatile private var registeredToken: String? = null

    suspend fun syncToken() {
        try {
            val token = withContext(Dispatchers.IO) { Tasks.await(FirebaseMessaging.getInstance().token) }
            if (token == registeredToken) return
            ApiClient.api.registerFcm(FcmTokenReq(token))
            registeredToken = token
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Runs before the session is cleared, while its bearer token still authorises the call. */
    suspend fun unregisterToken() {
        val token = registeredToken ?: return
        registeredToken = null
        try {
            ApiClient.api.unregisterFcm(FcmTokenReq(token))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
