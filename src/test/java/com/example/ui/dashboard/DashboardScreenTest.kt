/*
 * Shows DashboardScreen alone in a NavHost where every other route only prints "at <route>", so a
 * navigation is checked by looking for that text. Each test builds its data on the backend with
 * amyAndBob: amy is the stored session, and bob acts through raw API calls made inside asMember.
 * The token provider set before each test returns actAs when it is set and the session token
 * otherwise, which is how asMember switches identity. Tests then compose with host(), tap through
 * the tabs and poll with waitFor. They check screen text, and in some tests also the server, the
 * local database, toasts or stored preferences.
 */
package com.example.ui.dashboard

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.example.data.AuthRepository
import com.example.data.GroupRepository
import com.example.data.local.AppDatabase
import com.example.data.toEntity
import com.example.network.ApiClient
import com.example.network.AuthReq
import com.example.network.AuthRes
import com.example.network.BillDto
import com.example.network.CreateBillReq
import com.example.network.CreateGroupReq
import com.example.network.CreateSettlementReq
import com.example.network.JoinGroupReq
import com.example.network.RespondSettlementReq
import com.example.ui.theme.ThemePreferences
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The dashboard hosted on its own, with real repositories against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class DashboardScreenTest {
    /** Effects run on a StandardTestDispatcher, so a server reply resumes them on the main thread as in the app. */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createComposeRule(effectContext = StandardTestDispatcher())
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val auth = AuthRepository(context)
    private val repo = GroupRepository(auth, AppDatabase.getDatabase(context))
    private val api = ApiClient.api
    private lateinit var nav: NavHostController
    /** Another member's token while the test acts as them; else the session's. */
    private var actAs: String? = null

    /**
     * Other test classes install their own providers on ApiClient, so this one is set again before
     * every test.
     */
    @Before
    fun tokens() = ApiClient.setTokenProvider { actAs ?: auth.getToken() }

    private fun name(prefix: String) = prefix + UUID.randomUUID().toString().take(6)

    /**
     * The finally block resets actAs even when the call throws, so later requests never keep
     * running as the member.
     */
    private fun <T> asMember(member: AuthRes, call: suspend () -> T): T = runBlocking {
        actAs = member.auth_token
        try { call() } finally { actAs = null }
    }

    /** amy (the session) and bob share a new active group, with a 10.00 dinner amy paid, split evenly. */
    private fun amyAndBob(): Triple<String, AuthRes, String> = runBlocking {
        val bob = api.register(AuthReq(name("bob"), "pw"))
        val amy = name("amy")
        auth.register(amy, "pw")
        val group = api.createGroup(CreateGroupReq(name("Trip"))).group_id
        asMember(bob) { api.joinGroup(JoinGroupReq(group)) }
        // 1000 paise is Rs.10.00, split 500 each, so bob owes amy Rs.5.00.
        bill(group, "Dinner", 1000, auth.getUserId()!!, bob.user_id)
        auth.setActiveGroup(group)
        Triple(amy, bob, group)
    }

    /**
     * Each side gets amount / 2 with integer division, so an odd amount would lose one paisa;
     * every amount in these tests is even. Each call uses a fresh random client sync id.
     */
    private suspend fun bill(group: String, title: String, amount: Long, paidBy: String, other: String) =
        api.createBill(group, CreateBillReq(UUID.randomUUID().toString(), title, amount, "Food", mapOf(paidBy to amount / 2, other to amount / 2), paidBy))

    private fun host() = rule.setContent {
        nav = rememberNavController()
        NavHost(nav, startDestination = "dashboard") {
            composable("dashboard") { DashboardScreen(nav, repo, auth) }
            listOf("settle/{userId}", "add_bill", "edit_bill/{id}", "bill_details/{id}", "group_selection", "onboarding")
                .forEach { route -> composable(route) { Text("at $route") } }
        }
    }

    /**
     * With present = false, it waits until no node matches.
     */
    private fun waitFor(matcher: SemanticsMatcher, present: Boolean = true) =
        rule.waitUntil(15_000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() == present }

    private fun waitFor(text: String, present: Boolean = true) = waitFor(hasText(text), present)

    /**
     * It taps the first match, so a text shown more than once does not fail the way onNodeWithText
     * would.
     */
    private fun tap(text: String) = rule.onAllNodesWithText(text)[0].performClick()

    @Test
    fun homeShowsBalanceAndAnswersRequests() {
        val (_, bob, group) = amyAndBob()
        // bob asks to settle 200 paise (Rs.2.00) toward amy, with no client id and no note.
        asMember(bob) { api.createSettlement(group, CreateSettlementReq(null, auth.getUserId()!!, 200, null)) }
        host()
        waitFor("Owes you Rs.5.00")
        rule.onNodeWithText("paid you Rs.2.00", substring = true).assertExists()

        // Declining removes the request and leaves the balance at 5.00.
        tap("Decline")
        waitFor(hasText("paid you Rs.2.00", substring = true), present = false)
        rule.onNodeWithText("Owes you Rs.5.00").assertExists()

        // This request is created after the screen has loaded, so it is fetched through the
        // Refresh button.
        asMember(bob) { api.createSettlement(group, CreateSettlementReq(null, auth.getUserId()!!, 300, null)) }
        rule.onNodeWithContentDescription("Refresh").performClick()
        waitFor(hasText("paid you Rs.3.00", substring = true))
        tap("Accept")
        // Accepting 3.00 against 5.00 leaves 5.00 − 3.00 = Rs.2.00.
        waitFor("Owes you Rs.2.00")
    }

    @Test
    fun expensesGroupBillsByMonthWithMemberTotals() {
        val (amy, bob, group) = amyAndBob()
        val amyId = auth.getUserId()!!
        runBlocking {
            // This month now has Dinner 1000 (amy), Taxi 600 (bob) and Snacks 400 (amy), 2000 in
            // all.
            asMember(bob) { bill(group, "Taxi", 600, bob.user_id, amyId) }
            bill(group, "Snacks", 400, amyId, bob.user_id)
        }
        host()
        waitFor("Snacks")
        // A bill of an earlier month, as a sync would have stored it.
        runBlocking {
            // Inserted only into the local database, dated January 2024: 5000 paise of rent paid
            // by bob.
            repo.groupDao.insertBill(BillDto("old-$group", group, bob.user_id, bob.user_id, "Rent", 5000, "Home", false, "2024-01-20T10:00:00.000Z", null).toEntity())
        }
        tap("Expenses")
        waitFor("January 2024")
        rule.onNodeWithText("Rs.20.00 in 3 bills", substring = true).assertExists()
        // amy paid 1000 + 400 = 1400 of 2000, which is 70%; bob paid 600, which is 30%.
        rule.onNodeWithText("2 bills · 70% · Rs.14.00").assertExists()
        rule.onNodeWithText("1 bills · 30% · Rs.6.00").assertExists()
        rule.onNodeWithText("Rs.50").assertExists() // January's monthly total

        tap("January 2024")
        waitFor("Jan: Rs.50.00 in 1 bills")
        // January holds only bob's rent, so his row shows 100% and amy has no row.
        rule.onNodeWithText("1 bills · 100% · Rs.50.00").assertExists()
        rule.onNodeWithText(amy).assertDoesNotExist()
    }

    @Test
    fun historyListsSettlementsNewestFirstAndUndoes() {
        val (_, bob, group) = amyAndBob()
        runBlocking {
            // For each amount, bob requests the settlement and amy, the session, accepts it by its
            // id, so bob has paid 300 of the 500 he owed.
            for (amount in listOf(100L, 200L)) {
                asMember(bob) { api.createSettlement(group, CreateSettlementReq(null, auth.getUserId()!!, amount, null)) }
                val id = api.getGroupData(group).settlements.first { it.amount == amount }.id
                api.respondSettlement(group, id, RespondSettlementReq(true))
            }
        }
        host()
        tap("History")
        waitFor("Rs.1.00")
        // It returns a node's top edge in root coordinates; a smaller y is higher on the screen.
        val top = { amount: String -> rule.onNodeWithText(amount).fetchSemanticsNode().positionInRoot.y }
        assertTrue("newest first", top("Rs.2.00") < top("Rs.1.00"))

        // The first Undo belongs to the top entry, the newest, Rs.2.00. Reversing it leaves 500 −
        // 100 = Rs.4.00 owed.
        tap("Undo")
        waitFor("REVERSED")
        tap("Home")
        waitFor("Owes you Rs.4.00")
    }

    @Test
    fun leavingTheActiveGroupSwitchesToAnother() {
        val (_, _, group) = amyAndBob()
        val flat = name("Flat")
        val other = runBlocking { api.createGroup(CreateGroupReq(flat)).group_id }
        val trip = runBlocking { api.getMyGroups().first { it.id == group }.name }
        host()
        tap("Groups")
        waitFor(flat)
        // This taps the Leave button inside the row that shows the trip group's name.
        rule.onNode(hasText("Leave") and hasAnyAncestor(hasText(trip))).performClick()

        // Leaving the active group makes the other group active.
        rule.waitUntil(15_000) { auth.getGroupId() == other }
        waitFor(trip, present = false)
        assertEquals(listOf(other), runBlocking { api.getMyGroups() }.map { it.id })

        // Left on another device meanwhile: leaving here fails and says so.
        runBlocking { api.deleteUser(other) }
        tap("Groups")
        rule.onNode(hasText("Leave") and hasAnyAncestor(hasText(flat))).performClick()
        // ShadowToast reports the text of the most recent toast.
        rule.waitUntil(15_000) { ShadowToast.getTextOfLatestToast() == "Could not leave $flat" }
    }

    @Test
    fun profileStoresThemeAndLogsOut() {
        amyAndBob()
        host()
        tap("Profile")
        tap("DARK")
        assertEquals("DARK", ThemePreferences.load(context))

        tap("Log out")
        // Log out lands on the onboarding placeholder and clears both the token and the group.
        waitFor("at onboarding")
        assertNull(auth.getToken())
        assertNull(auth.getGroupId())
    }
}
