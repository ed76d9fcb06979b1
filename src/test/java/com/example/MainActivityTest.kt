package com.example

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.AuthRepository
import com.example.data.local.AppDatabase
import com.example.network.ApiService
import com.example.network.AuthReq
import com.example.network.AuthRes
import com.example.network.CreateBillReq
import com.example.network.CreateGroupReq
import com.example.network.FcmTokenReq
import com.example.network.JoinGroupReq
import com.example.network.WebSocketManager
import com.example.updater.UpdaterManager
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** Another device's client, signed in with its own token. */
    private fun api(token: String?): ApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("app.api.url") + "/api/")
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().apply { token?.let { header("Authorization", "Bearer $it") } }.build())
        }.build())
        .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
        .build().create(ApiService::class.java)

    private fun name() = "u" + UUID.randomUUID().toString().take(8)

    /** amy is the app's stored session with the group active; bob is the other member. */
    private fun storedSessionWithBob(): Triple<AuthRes, AuthRes, String> = runBlocking {
        val auth = AuthRepository(context)
        auth.register(name(), "pw")
        val amy = AuthRes(auth.getToken()!!, auth.getUserId()!!)
        val group = api(amy.auth_token).createGroup(CreateGroupReq("Flat")).group_id
        val bob = api(null).register(AuthReq(name(), "pw"))
        api(bob.auth_token).joinGroup(JoinGroupReq(group))
        auth.setActiveGroup(group)
        Triple(amy, bob, group)
    }

    private fun addBill(by: AuthRes, group: String, title: String) = runBlocking {
        api(by.auth_token).createBill(group, CreateBillReq(UUID.randomUUID().toString(), title, 600, "Food", emptyMap(), by.user_id))
    }

    private fun storedBills(group: String) =
        runBlocking { AppDatabase.getDatabase(context).groupDao().getBillsForGroup(group).first().map { it.title } }

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(30_000, condition)

    private fun socketOpen() = WebSocketManager.timeSinceLastMessageMs < 60_000

    @Test
    fun startAsksForNotificationsAndOpensOnboardingLoggedOutOrTheDashboardWithAStoredGroup() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitFor { shown("Username") }
            scenario.onActivity {
                val asked = shadowOf(it).lastRequestedPermission?.requestedPermissions?.toList()
                assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked)
            }
        }
        storedSessionWithBob()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor { shown("Home") && shown("Flat") }
            assertEquals(false, shown("Update available"))
        }
    }

    @Test
    fun anotherMembersEventNotifiesAndRefreshesWhileOwnEventsDoNotNotify() {
        val (amy, bob, group) = storedSessionWithBob()
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor { socketOpen() }
            addBill(bob, group, "Pizza")
            waitFor { notifications.allNotifications.isNotEmpty() && "Pizza" in storedBills(group) }
            addBill(amy, group, "Milk")
            waitFor { "Milk" in storedBills(group) }
            // The rule's unconfined dispatcher resumes the two group connects on OkHttp threads, where they can
            // open a second socket and tell bob's bill twice; in the app both run on the main thread.
            val told = notifications.allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }
            assertEquals(listOf(true), told.map { "Pizza" in it }.distinct())
        }
    }

    @Test
    fun aNewerServerVersionOpensTheUpdateDialogUntilLater() {
        System.setProperty("backend.version_code", "2")
        System.setProperty("backend.version_name", "2.0.0")
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                waitFor { shown("Version 2.0.0") }
                compose.onNodeWithText("Later").performClick()
                waitFor { !shown("Update available") }
            }
        } finally {
            System.clearProperty("backend.version_code")
            System.clearProperty("backend.version_name")
            UpdaterManager.latestVersion.value = null
        }
    }

    @Test
    fun aSessionWithAGroupRegistersItsPushToken() {
        val (amy, _, _) = storedSessionWithBob()
        val pushToken = Tasks.await(FirebaseMessaging.getInstance().token)
        ActivityScenario.launch(MainActivity::class.java).use {
            // Removing the token succeeds only once the app has registered it for amy.
            waitFor { runBlocking { runCatching { api(amy.auth_token).unregisterFcm(FcmTokenReq(pushToken)) }.isSuccess } }
        }
    }

    @Test
    fun aGroupVersionChangeIsPickedUpByPolling() {
        val (_, bob, group) = storedSessionWithBob()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor { socketOpen() && shown("Flat") }
            WebSocketManager.disconnect()
            addBill(bob, group, "Rent")
            waitFor { "Rent" in storedBills(group) }
        }
    }
}
