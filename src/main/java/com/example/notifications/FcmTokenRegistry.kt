package com.example.notifications

import com.example.network.ApiClient
import com.example.network.FcmTokenReq
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Tells the server which push token reaches the signed-in user. Failures are printed; the next
 * sync tries again.
 */
object FcmTokenRegistry {
    private suspend fun pushToken(): String =
        withContext(Dispatchers.IO) { Tasks.await(FirebaseMessaging.getInstance().token) }

    suspend fun syncToken() {
        try {
            ApiClient.api.registerFcm(FcmTokenReq(pushToken()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Runs before the session is cleared, while its bearer token still authorises the call. */
    suspend fun unregisterToken() {
        try {
            ApiClient.api.unregisterFcm(FcmTokenReq(pushToken()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
