package com.example.data.local

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GroupDaoTest {
    private val dao = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()).groupDao()

    /**
     * Each sync writes one row of each kind, with ids built from the bill id so that rows from
     * different syncs can be told apart.
     */
    private suspend fun sync(group: String, bill: String, name: String) = dao.syncData(
        group,
        listOf(UserEntity("u1", group, "Amy", false, "")),
        listOf(BillEntity(bill, group, "u1", "u1", "Tea", 100, isDeleted = false, createdAt = "", editedAt = null)),
        listOf(BillShareEntity("$bill-s", bill, "u1", 100, false, null)),
        listOf(SettlementEntity("$bill-x", group, "u1", "u2", 5, null, false, null, "")),
        GroupMetadataEntity(group, name)
    )

    @Test
    fun syncDataReplacesOneGroupAndLeavesTheOther() = runBlocking {
        sync("g1", "old", "One")
        sync("g2", "other", "Two")
        // The second sync of g1 must replace its bill, share, settlement and name rather than add
        // to them, and must leave g2 as it was.
        sync("g1", "new", "One again")

        assertEquals(listOf("new"), dao.getBillsForGroup("g1").first().map { it.id })
        assertEquals(listOf("new-s"), dao.getBillSharesForGroup("g1").first().map { it.id })
        assertEquals(listOf("new-x"), dao.getSettlementsForGroup("g1").first().map { it.id })
        assertEquals("One again", dao.getGroupMetadata("g1").first()?.name)
        assertEquals(listOf("other-s"), dao.getBillSharesForGroup("g2").first().map { it.id })
        assertEquals("Two", dao.getGroupMetadata("g2").first()?.name)
        // Both g1 syncs carry the same user "u1", so there must be one row, not two.
        assertEquals(1, dao.getUsersForGroup("g1").first().size)
    }
}
