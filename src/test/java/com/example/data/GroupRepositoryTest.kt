package com.example.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.data.local.AppDatabase
import com.example.network.ApiClient
import com.example.network.AuthReq
import com.example.network.AuthRes
import com.example.network.CreateBillReq
import com.example.network.CreateGroupReq
import com.example.network.JoinGroupReq
import com.example.network.WebSocketManager
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class GroupRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val repo = GroupRepository(AuthRepository(context), AppDatabase.getDatabase(context))
    private var token: String? = null

    @Before
    fun useTestToken() = ApiClient.setTokenProvider { token }

    private suspend fun newUser(): AuthRes =
        ApiClient.api.register(AuthReq("u" + UUID.randomUUID().toString().take(8), "pw")).also { token = it.auth_token }

    /** amy creates a group that bob joins; amy's token is current afterwards. */
    private suspend fun twoMemberGroup(): Triple<AuthRes, AuthRes, String> {
        val bob = newUser()
        val amy = newUser()
        val group = ApiClient.api.createGroup(CreateGroupReq("Trip")).group_id
        token = bob.auth_token
        ApiClient.api.joinGroup(JoinGroupReq(group))
        token = amy.auth_token
        return Triple(amy, bob, group)
    }

    @Test
    fun aBillReachesRoomWithItsShares() = runBlocking {
        val (amy, bob, group) = twoMemberGroup()
        repo.createBill(group, "Dinner", 10000, "Food", mapOf(amy.user_id to 5000L, bob.user_id to 5000L), amy.user_id)

        val data = repo.groupData(group).first()
        assertEquals(listOf("Dinner"), data.bills.map { it.title })
        assertEquals(mapOf(amy.user_id to 5000L, bob.user_id to 5000L), data.bill_shares.associate { it.user_id to it.amount_owed })
        assertEquals(5000L, Ledger.computePairwiseNet(bob.user_id, amy.user_id, data.bill_shares, data.bills, data.settlements))
    }

    @Test
    fun aBillMadeOfflineIsSentOnceByTheNextRefresh() = runBlocking {
        val (amy, _, group) = twoMemberGroup()
        ApiClient.setTokenProvider { throw IOException("no network") }
        repo.createBill(group, "Taxi", 300, "Travel", mapOf(amy.user_id to 300L), amy.user_id)
        assertEquals(listOf("Taxi"), repo.groupDao.getOfflineBills().filter { it.groupId == group }.map { it.title })

        useTestToken()
        repo.refreshData()
        repo.refreshData()
        assertTrue(repo.groupDao.getOfflineBills().none { it.groupId == group })
        assertEquals(listOf("Taxi"), ApiClient.api.getGroupData(group).bills.map { it.title })

        // A refusal by the server is the caller's to see, not queued.
        newUser()
        val refused = runCatching { repo.createBill(group, "Not mine", 100, "General", emptyMap(), amy.user_id) }
        assertTrue(refused.exceptionOrNull() is HttpException)
        assertTrue(repo.groupDao.getOfflineBills().none { it.groupId == group })
    }

    @Test
    fun anotherMembersBillArrivesAsASocketEvent() = runBlocking {
        val (amy, bob, group) = twoMemberGroup()
        WebSocketManager.setAuthToken(amy.auth_token)
        val connected = async(start = CoroutineStart.UNDISPATCHED) { WebSocketManager.events.first { it.groupId == group } }
        WebSocketManager.connect(group)
        withTimeout(10_000) { connected.await() }

        val event = async(start = CoroutineStart.UNDISPATCHED) { WebSocketManager.events.first { it.groupId == group && it.type != "connected" } }
        token = bob.auth_token
        ApiClient.api.createBill(group, CreateBillReq(UUID.randomUUID().toString(), "Cab", 400, "Travel", emptyMap(), bob.user_id))
        val received = withTimeout(10_000) { event.await() }
        WebSocketManager.disconnect()

        assertEquals(bob.user_id, received.actorId)
        assertTrue(received.message.isNotBlank())
    }
}
