/*
 * Shows the onboarding, group selection, QR scan and QR display screens in a NavHost inside a
 * ComponentActivity, with the dashboard as plain text, and drives them as a user would. The tests
 * check the session AuthRepository stores after registering, logging in, creating or joining a
 * group. They also check the groups on the server, the QR code actually drawn on screen (rendered
 * to a bitmap and decoded with ZXing) and the clipboard. The scan test feeds the camera preview
 * through the app.camera.text system property, and the qr_scan route hands the scanned id back to
 * group selection through the saved state.
 */
package com.example.ui.onboarding

import android.Manifest
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.AuthRepository
import com.example.network.ApiClient
import com.example.network.CreateGroupReq
import com.example.ui.theme.MyApplicationTheme
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.UUID

/**
 * The onboarding screens in a NavHost with MainActivity's routes, against the backend replacement. Effects run
 * on a StandardTestDispatcher driven from the main thread, so a server reply resumes there as in the app
 * (the default UnconfinedTestDispatcher would resume on OkHttp's thread).
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class OnboardingScreensTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>(StandardTestDispatcher())
    /**
     * This is lazy because the activity exists only once the rule has started it.
     */
    private val auth by lazy { AuthRepository(rule.activity) }
    private lateinit var nav: NavHostController

    /**
     * The lambda reads the stored session token each time it is invoked, so login and logout take
     * effect without installing a new provider.
     */
    @Before fun setUp() = ApiClient.setTokenProvider { auth.getToken() }

    private fun user() = "u" + UUID.randomUUID().toString().take(8)

    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun host(start: String) = rule.setContent {
        nav = rememberNavController()
        MyApplicationTheme {
            NavHost(nav, start) {
                composable("onboarding") { OnboardingScreen(nav, auth) }
                composable("group_selection") { GroupSelectionScreen(nav, auth) }
                composable("dashboard") { Text("Dashboard") }
                composable("qr_scan") {
                    QrScanScreen { text ->
                        nav.previousBackStackEntry?.savedStateHandle?.set("scannedGroupId", text.substringAfter("JOIN:"))
                        nav.popBackStack()
                    }
                }
                // Both query arguments are optional and default to null.
                composable(
                    "qr_display?groupId={groupId}&username={username}",
                    listOf(
                        navArgument("groupId") { nullable = true; defaultValue = null },
                        navArgument("username") { nullable = true; defaultValue = null }
                    )
                ) { QrDisplayScreen(nav, it.arguments?.getString("groupId"), it.arguments?.getString("username")) }
            }
        }
    }

    @Test fun registerThenLogIn_storesSession_refusalsStoreNothing() {
        host("onboarding")
        val name = user()
        // This switches the form to registration.
        rule.onNodeWithText("No account yet? Register").performClick()
        rule.onNodeWithText("Username").performTextInput(name)
        rule.onNodeWithText("Password").performTextInput("secret")
        rule.onNodeWithText("Register").performClick()
        waitFor("Join or create a group")
        val userId = auth.getUserId()
        assertNotNull(userId)
        assertNotNull(auth.getToken())
        assertEquals(name, auth.getUsername())

        // Logout and navigation run on the UI thread. popUpTo with inclusive removes
        // group_selection from the back stack, so it is not left below the onboarding screen.
        rule.runOnUiThread { auth.logout(); nav.navigate("onboarding") { popUpTo("group_selection") { inclusive = true } } }
        rule.onNodeWithText("Password").performTextInput("secret")
        rule.onNodeWithText("Log in").performClick()
        // An empty username is refused with a message before any request is made.
        rule.onNodeWithText("Enter a username and a password").assertExists()
        rule.onNodeWithText("Username").performTextInput(name)
        rule.onNodeWithText("Password").performTextReplacement("wrong")
        rule.onNodeWithText("Log in").performClick()
        waitFor("Wrong username or password")
        // After the logout above, a refused login stores neither a token nor a user id.
        assertNull(auth.getToken())
        assertNull(auth.getUserId())

        rule.onNodeWithText("Password").performTextReplacement("secret")
        rule.onNodeWithText("Log in").performClick()
        waitFor("Join or create a group")
        // Logging in again restores the same user id that registration gave.
        assertEquals(userId, auth.getUserId())
        assertEquals(name, auth.getUsername())
        assertNotNull(auth.getToken())
    }

    /**
     * Native graphics mode makes the drawing produce real pixels for the QR decoder.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w360dp-h760dp")
    fun createGroup_becomesActive_showsItsQr_copiesCode() {
        runBlocking { auth.register(user(), "pw") }
        host("group_selection")
        // Creating a group with an empty name shows the error instead of creating it.
        rule.onNodeWithText("Create Group").performClick()
        rule.onNodeWithText("Enter a group name").assertExists()
        rule.onNodeWithText("Group name").performTextInput("Trip")
        rule.onNodeWithText("Create Group").performClick()
        waitFor("Group QR Code")
        val id = auth.getGroupId()!!
        // The server lists the new group, under that id, with the name Trip.
        assertEquals(listOf("Trip"), runBlocking { ApiClient.api.getMyGroups() }.filter { it.id == id }.map { it.name })

        // The Compose root is drawn into a bitmap on the UI thread, and its ARGB pixels feed the
        // luminance source that ZXing decodes.
        val root = rule.activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { root.draw(Canvas(bmp)) }
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        val shown = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
        // The QR code holds "JOIN:" followed by the id, which is the prefix the qr_scan route
        // strips.
        assertEquals("JOIN:$id", shown)

        rule.onNodeWithContentDescription("Copy code").performClick()
        val clip = rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        // The copied code is the bare id, without the JOIN: prefix.
        assertEquals(id, clip.getItemAt(0).text.toString())
        rule.onNodeWithText("Go to Dashboard").performClick()
        waitFor("Dashboard")
    }

    @Test fun joinByCode_andByScannedQr() {
        // The first user creates both groups and logs out, then a second user registers, so the
        // session belongs to neither group.
        val ids = runBlocking {
            auth.register(user(), "pw")
            val ids = List(2) { ApiClient.api.createGroup(CreateGroupReq("g$it")).group_id }
            auth.logout()
            auth.register(user(), "pw")
            ids
        }
        host("group_selection")
        // An unknown code is refused and no active group is stored.
        rule.onNodeWithText("Group code").performTextInput("no-such-group")
        rule.onNodeWithText("Join Group").performClick()
        waitFor("Could not join: check the group code")
        assertNull(auth.getGroupId())
        rule.onNodeWithText("Group code").performTextReplacement(ids[0])
        rule.onNodeWithText("Join Group").performClick()
        waitFor("Dashboard")
        assertEquals(ids[0], auth.getGroupId())

        // The camera stand-in shows the QR of group 2; the scan route hands its id back to join it.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        // The camera preview encodes this text as the QR code in each frame it delivers. The
        // property is cleared only after the join, once frames are no longer needed.
        System.setProperty("app.camera.text", "JOIN:${ids[1]}")
        // The earlier join went to the dashboard, so this returns to group selection to scan.
        rule.runOnUiThread { nav.navigate("group_selection") }
        waitFor("Scan QR Code")
        rule.onNodeWithText("Scan QR Code").performClick()
        waitFor("Dashboard")
        System.clearProperty("app.camera.text")
        assertEquals(ids[1], auth.getGroupId())
        // The user is now a member of both groups.
        assertEquals(ids.toSet(), runBlocking { ApiClient.api.getMyGroups() }.map { it.id }.toSet())
    }
}
