/*
 * Drives the bill entry, bill details and settle screens one at a time and checks what each action
 * leaves on the server and in the local database. Every test first calls group(), which registers
 * a fresh group on the backend by switching the shared token field between its members, and then
 * calls host() to show one screen. Because saves finish asynchronously, the tests poll with
 * waitFor or shown and only then compare server(g), a fresh API fetch, with local(g), the current
 * snapshot of the repository. Balances are read through Ledger.computePairwiseNet on either
 * snapshot.
 */
package com.example.ui.bills

import android.content.Context
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.AuthRepository
import com.example.data.GroupRepository
import com.example.data.Ledger
import com.example.data.local.AppDatabase
import com.example.network.ApiClient
import com.example.network.AuthReq
import com.example.network.CreateGroupReq
import com.example.network.GroupDataResponse
import com.example.network.JoinGroupReq
import com.example.ui.settle.SettleScreen
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * AddBillScreen, BillDetailsScreen and SettleScreen hosted alone, against the backend replacement. The
 * tall screen keeps every button in view: scrolling does not advance under the queueing dispatcher.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1400dp")
class BillScreensTest {
    // A standard (queueing) dispatcher resumes the screens' coroutines on the test's main thread, as the
    // app's main dispatcher would; the default unconfined one resumes them on OkHttp's threads.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createComposeRule(StandardTestDispatcher())
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val auth = AuthRepository(context)
    private val repo = GroupRepository(auth, AppDatabase.getDatabase(context))
    /**
     * Read by the token provider installed in group(). It holds the token of whichever member is
     * acting, and starts as null until group() runs.
     */
    private var token: String? = null

    /** Registers me plus [others] members into a new active group; returns (group id, member ids, my name). */
    private fun group(others: Int): Triple<String, List<String>, String> = runBlocking {
        // The lambda reads the field each time it is invoked, so each later reassignment of token
        // changes what it returns.
        ApiClient.setTokenProvider { token }
        // An eight-character random suffix keeps user names distinct between tests and between
        // runs.
        val me = "Ann" + UUID.randomUUID().toString().take(8)
        auth.register(me, "secret123")
        // Registering through auth stores my session; its token is copied here so that createGroup
        // is made as me.
        token = auth.getToken()
        val groupId = ApiClient.api.createGroup(CreateGroupReq("Trip")).group_id
        // ids holds me first, then the other members in join order, and the tests destructure it
        // in that order. Each other member registers through the raw API, so the stored session
        // stays mine, and token points at that member so that joinGroup is made as them.
        val ids = listOf(auth.getUserId()!!) + (1..others).map {
            val res = ApiClient.api.register(AuthReq("Bob" + UUID.randomUUID().toString().take(8), "secret123"))
            token = res.auth_token
            ApiClient.api.joinGroup(JoinGroupReq(groupId))
            res.user_id
        }
        // This restores my token; without it, every later request would run as the last member who
        // joined.
        token = auth.getToken()
        auth.setActiveGroup(groupId)
        repo.refreshData()
        Triple(groupId, ids, me)
    }

    /**
     * The empty "home" start destination means the tested screen sits above it on the back stack,
     * so a back navigation from the screen lands on home instead of emptying the stack.
     */
    private fun host(route: String, graph: NavGraphBuilder.(NavHostController) -> Unit): NavHostController {
        lateinit var nav: NavHostController
        rule.setContent {
            nav = rememberNavController()
            NavHost(nav, "home") { composable("home") {}; graph(nav) }
        }
        // This runs inside runOnIdle, after the first composition has assigned the lateinit nav.
        rule.runOnIdle { nav.navigate(route) }
        return nav
    }

    /**
     * It blocks in runBlocking on each poll to evaluate the suspend condition, for up to 30 s.
     */
    private fun waitFor(condition: suspend () -> Boolean) = rule.waitUntil(30_000) { runBlocking { condition() } }
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * local and server return the same type, which lets the loop in the first test run the same
     * assertions on both.
     */
    private fun local(groupId: String) = runBlocking { repo.groupData(groupId).first() }
    private fun server(groupId: String) = runBlocking { ApiClient.api.getGroupData(groupId) }
    /**
     * When a pays and b owes a share of 3000, balance(b, a) gives 3000, as the second test
     * asserts.
     */
    private fun GroupDataResponse.balance(from: String, to: String) = Ledger.computePairwiseNet(from, to, bill_shares, bills, settlements)

    @Test
    fun addsBillSplitEquallyRefusesEmptyTitleAndEdits() {
        val (g, ids, me) = group(others = 2)
        val nav = host("add_bill") { n ->
            composable("add_bill") { AddBillScreen(n, repo, auth) }
            composable("edit_bill/{billId}") { AddBillScreen(n, repo, auth, it.arguments?.getString("billId")) }
        }
        rule.waitUntil(30_000) { shown("Paid by $me") }
        // The amount is entered in rupees and stored in paise, so 100 becomes 10000 in the
        // assertion below.
        rule.onNodeWithText("Amount (Rs.)").performTextInput("100")
        rule.onNodeWithText("Save").performClick()
        // Saving with an amount but no title shows the error, and the next line checks that no
        // bill reached the server.
        rule.onNodeWithText("Enter a title").assertExists()
        assertEquals(0, server(g).bills.size)

        rule.onNodeWithText("Title").performTextInput("Dinner")
        rule.onNodeWithText("Save").performClick()
        // The wait ends when the local database holds one share per member, three in all.
        waitFor { repo.groupDao.getBillSharesForGroup(g).first().size == 3 }
        for (data in listOf(server(g), local(g))) {
            assertEquals(listOf("Dinner" to 10000L), data.bills.map { it.title to it.total_amount })
            assertEquals(ids.toSet(), data.bill_shares.map { it.user_id }.toSet())
            // 10000 split three ways gives 3333 × 3 = 9999, so the leftover 1 goes to one share
            // and the sorted shares sum back to 10000.
            assertEquals(listOf(3333L, 3333L, 3334L), data.bill_shares.map { it.amount_owed }.sorted())
        }

        // single() also fails the test unless exactly one bill exists locally.
        val billId = local(g).bills.single().id
        rule.runOnIdle { nav.navigate("edit_bill/$billId") }
        rule.waitUntil(30_000) { shown("Dinner") }
        rule.onNodeWithText("Title").performTextReplacement("Lunch")
        // 150 rupees is 15000 paise; split three ways that is 5000 each with no remainder, so only
        // one distinct value is left.
        rule.onNodeWithText("Amount (Rs.)").performTextReplacement("150")
        rule.onNodeWithText("Save").performClick()
        waitFor { repo.groupDao.getBillsForGroup(g).first().single().title == "Lunch" }
        val edited = server(g)
        assertEquals(listOf("Lunch" to 15000L), edited.bills.map { it.title to it.total_amount })
        assertEquals(setOf(5000L), edited.bill_shares.map { it.amount_owed }.toSet())

        // Deleted on the server while being edited: the save fails, says so and the form stays open.
        rule.runOnIdle { nav.navigate("edit_bill/$billId") }
        rule.waitUntil(30_000) { shown("Lunch") }
        // The bill is deleted straight through the API after the form has loaded it, so the screen
        // still holds the old bill when Save is pressed.
        runBlocking { ApiClient.api.deleteBill(g, billId) }
        rule.onNodeWithText("Save").performClick()
        rule.waitUntil(30_000) { shown("Could not save the bill") }
        // The route pattern is unchanged, which shows the screen did not navigate away after the
        // failure.
        assertEquals("edit_bill/{billId}", nav.currentDestination?.route)
    }

    @Test
    fun settlesShareMarksPaidAndKeepsComments() {
        val (g, ids, me) = group(others = 2)
        val (a, b, c) = ids
        // a pays 9000 and each member's share is 3000, so b and c each owe a 3000.
        runBlocking { repo.createBill(g, "Taxi", 9000, "Travel", mapOf(a to 3000L, b to 3000L, c to 3000L), a) }
        val bill = local(g).bills.single()
        val bName = local(g).users.first { it.id == b }.username
        host("bill_details/${bill.id}") { nav ->
            composable("bill_details/{billId}") { BillDetailsScreen(it.arguments!!.getString("billId")!!, repo, nav, a) }
        }
        rule.waitUntil(30_000) { shown("Settle $bName") }
        assertEquals(3000L, local(g).balance(b, a))

        // Settling b's share clears only b's debt; the next assertion checks that c still owes
        // 3000 on the server.
        rule.onNodeWithText("Settle $bName").performClick()
        waitFor { local(g).balance(b, a) == 0L }
        assertEquals(listOf(0L, 3000L), listOf(server(g).balance(b, a), server(g).balance(c, a)))

        // Mark as paid clears the share that is still open, c's 3000.
        rule.onNodeWithText("Mark as paid").performClick()
        waitFor { local(g).balance(c, a) == 0L }
        assertEquals(0L, server(g).balance(c, a))

        for (text in listOf("First", "Second")) {
            rule.onNodeWithText("Add a comment").performTextInput(text)
            rule.onNodeWithText("Post").performClick()
            rule.waitUntil(30_000) { shown("$me: $text") }
        }
        // The comments come back from the local database in the order they were posted.
        assertEquals(listOf("First", "Second"), runBlocking { repo.groupDao.getCommentsForBill(bill.id).first() }.map { it.content })
    }

    @Test
    fun settleSendsPendingRequestForWhatIOwe() {
        val (g, ids) = group(others = 1)
        val (a, b) = ids
        runBlocking { repo.createBill(g, "Rent", 8000, "General", mapOf(a to 4000L, b to 4000L), b) }
        host("settle/$b") { nav ->
            composable("settle/{userId}") { SettleScreen(nav, repo, auth, it.arguments!!.getString("userId")!!) }
        }
        rule.waitUntil(30_000) { shown("40.00") }
        rule.onNodeWithText("Note").performTextInput("cash")
        rule.onNodeWithText("Send").performClick()
        waitFor { server(g).settlements.isNotEmpty() }
        val s = server(g).settlements.single()
        // The request is stored as PENDING, from me (a) to the payer b, for the full 4000 and with
        // the note.
        assertEquals(listOf("PENDING", a, b, "4000", "cash"), listOf(s.status, s.from_user, s.to_user, s.amount.toString(), s.note))
    }
}
