package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.util.UUID

/**
 * Stand-in for Firebase Cloud Messaging, which no registry here serves: it hands out one push
 * token for this app process, as the real service hands one to each install. No push ever arrives.
 */
class FirebaseMessaging private constructor() {
    val token: Task<String> = Task("stand-in-${UUID.randomUUID()}")

    companion object {
        private val instance = FirebaseMessaging()

        // Needs no initialised FirebaseApp, unlike Firebase, whose getInstance throws until the
        // default app is set up.
        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
