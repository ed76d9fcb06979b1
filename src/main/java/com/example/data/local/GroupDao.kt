package com.example.data.local

import androidx.room.Dao
import kotlinx.coroutines.flow.Flow

/**
 * The queries live in the generated GroupDao_Impl (no annotation processor runs here); this
 * interface declares them and holds the default syncData body that the Impl wraps in a transaction.
 */
@Dao
interface GroupDao {
    suspend fun insertUsers(users: List<UserEntity>)
    suspend fun insertBills(bills: List<BillEntity>)
    suspend fun insertBill(bill: BillEntity)
    suspend fun insertBillShares(shares: List<BillShareEntity>)
    suspend fun insertSettlements(settlements: List<SettlementEntity>)
    suspend fun insertSettlement(settlement: SettlementEntity)
    suspend fun insertGroupMetadata(metadata: GroupMetadataEntity)
    suspend fun insertOfflineBill(bill: OfflineBill)
    suspend fun insertOfflineSettlement(settlement: OfflineSettlement)
    suspend fun insertComment(comment: BillComment)
    suspend fun deleteOfflineBill(bill: OfflineBill)
    suspend fun deleteOfflineSettlement(settlement: OfflineSettlement)
    fun getUsers(): Flow<List<UserEntity>>
    fun getUsersForGroup(groupId: String): Flow<List<UserEntity>>
    fun getBills(): Flow<List<BillEntity>>
    fun getBillsForGroup(groupId: String): Flow<List<BillEntity>>
    fun getAllBillShares(): Flow<List<BillShareEntity>>
    fun getBillSharesForGroup(groupId: String): Flow<List<BillShareEntity>>
    fun getSettlements(): Flow<List<SettlementEntity>>
    fun getSettlementsForGroup(groupId: String): Flow<List<SettlementEntity>>
    fun getAllGroupMetadata(): Flow<List<GroupMetadataEntity>>
    fun getGroupName(): Flow<String?>
    fun getGroupMetadata(groupId: String): Flow<GroupMetadataEntity?>
    suspend fun getOfflineBills(): List<OfflineBill>
    fun getAllOfflineBillsFlow(): Flow<List<OfflineBill>>
    fun getOfflineBillsFlow(groupId: String): Flow<List<OfflineBill>>
    suspend fun getOfflineSettlements(): List<OfflineSettlement>
    fun getAllOfflineSettlementsFlow(): Flow<List<OfflineSettlement>>
    fun getOfflineSettlementsFlow(groupId: String): Flow<List<OfflineSettlement>>
    fun getCommentsForBill(billId: String): Flow<List<BillComment>>
    suspend fun clearUsersForGroup(groupId: String)
    suspend fun updateBillPaidStatus(billId: String, isPaid: Boolean)
    suspend fun updateBillPaidBy(billId: String, newPayerId: String)
    suspend fun clearBillSharesForGroup(groupId: String)
    suspend fun clearBillsForGroup(groupId: String)
    suspend fun updateShareSettledStatus(shareId: String, isSettled: Boolean, settledAt: String?)
    suspend fun updateSettlementStatus(id: String, status: String)
    suspend fun deleteSettlementById(id: String)
    suspend fun clearSettlementsForGroup(groupId: String)
    suspend fun clearGroupMetadata(groupId: String)
    suspend fun deleteOfflineBillById(id: Int)
    suspend fun deleteOfflineBillBySyncId(syncId: String)
    suspend fun updateOfflineBillPaidStatus(id: Int, isPaid: Boolean)
    suspend fun updateOfflineBillPaidBy(id: Int, newPayerId: String)
    suspend fun deleteOfflineSettlementById(id: Int)
    suspend fun updateOfflineSettlementStatus(id: Int, status: String)
    suspend fun deleteOfflineSettlementBySyncId(syncId: String)

    /**
     * Removes one group's rows. Shares are cleared before bills, since their clear finds them
     * through the group's bills; other groups' rows are left as they are.
     */
    suspend fun clearGroup(groupId: String) {
        clearUsersForGroup(groupId)
        clearBillSharesForGroup(groupId)
        clearBillsForGroup(groupId)
        clearSettlementsForGroup(groupId)
        clearGroupMetadata(groupId)
    }

    /** Replaces one group's rows with the given ones. */
    suspend fun syncData(
        groupId: String,
        users: List<UserEntity>,
        bills: List<BillEntity>,
        shares: List<BillShareEntity>,
        settlements: List<SettlementEntity>,
        metadata: GroupMetadataEntity,
    ) {
        clearGroup(groupId)
        insertUsers(users)
        insertBills(bills)
        insertBillShares(shares)
        insertSettlements(settlements)
        insertGroupMetadata(metadata)
    }
}
