package com.example.data

import com.example.data.local.AppDatabase
import com.example.data.local.BillShareEntity
import com.example.data.local.GroupMetadataEntity
import com.example.data.local.OfflineBill
import com.example.data.local.OfflineSettlement
import com.example.network.ApiClient
import com.example.network.BillDto
import com.example.network.CreateSettlementReq
import com.example.network.GroupDataResponse
import java.io.IOException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import retrofit2.HttpException
import com.example.data.editBill as sendEditBill

/**
 * The server's group data mirrored in Room. Writes go to the server; a bill or settlement request
 * that can't reach it is queued offline and sent by the next refresh.
 */
class GroupRepository(private val authRepository: AuthRepository, database: AppDatabase) {
    val groupDao = database.groupDao()

    /** Every group the user is in, as last synced. */
    val groups: Flow<List<GroupMetadataEntity>> = groupDao.getAllGroupMetadata()

    /** One group's rows, or all groups' ("All Groups") when groupId is null. */
    fun groupData(groupId: String?): Flow<GroupDataResponse> =
        if (groupId == null) {
            combine(groups, groupDao.getUsers(), groupDao.getBills(), groupDao.getAllBillShares(), groupDao.getSettlements(), ::combineGroupData)
        } else {
            combine(
                groupDao.getGroupMetadata(groupId).map { listOfNotNull(it) }, groupDao.getUsersForGroup(groupId),
                groupDao.getBillsForGroup(groupId), groupDao.getBillSharesForGroup(groupId), groupDao.getSettlementsForGroup(groupId),
                ::combineGroupData
            )
        }

    /** Sends the offline queue, then replaces every group's rows with the server's. */
    suspend fun refreshData() = coroutineScope {
        syncOfflineData()
        syncAllGroups(this, ApiClient.api.getMyGroups())
    }

    /**
     * Sends queued bills and settlement requests with their sync ids, removing each once the server
     * has it. A network failure stops here and keeps the rest; a server refusal drops that entry.
     */
    suspend fun syncOfflineData() {
        try {
            for (bill in groupDao.getOfflineBills()) {
                sendQueued { createBill(bill.groupId, bill.syncId, bill.title, bill.totalAmount, bill.category, Json.decodeFromString(bill.sharesJson), bill.paidBy) }
                groupDao.deleteOfflineBill(bill)
            }
            for (s in groupDao.getOfflineSettlements()) {
                sendQueued { ApiClient.api.createSettlement(s.groupId, CreateSettlementReq(s.syncId, s.toUser, s.amount, s.note)) }
                groupDao.deleteOfflineSettlement(s)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private suspend fun sendQueued(call: suspend () -> Unit) {
        try {
            call()
        } catch (e: HttpException) {
            e.printStackTrace()
        }
    }

    suspend fun createBill(groupId: String, title: String, totalAmountPaisa: Long, category: String, splitAmounts: Map<String, Long>, paidById: String) {
        val pending = OfflineBill(
            groupId = groupId, title = title, totalAmount = totalAmountPaisa, category = category,
            participants = splitAmounts.keys.joinToString(","), paidBy = paidById, sharesJson = Json.encodeToString(splitAmounts)
        )
        try {
            createBill(groupId, pending.syncId, title, totalAmountPaisa, category, splitAmounts, paidById)
        } catch (e: IOException) {
            groupDao.insertOfflineBill(pending)
            return
        }
        refreshData()
    }

    suspend fun editBill(groupId: String, billId: String, title: String, totalAmountPaisa: Long, category: String, splitAmounts: Map<String, Long>, paidById: String) {
        sendEditBill(groupId, billId, title, totalAmountPaisa, category, splitAmounts, paidById)
        refreshData()
    }

    suspend fun createSettlementRequest(groupId: String, toId: String, amountPaisa: Long, note: String?) {
        val pending = OfflineSettlement(groupId = groupId, toUser = toId, amount = amountPaisa, note = note)
        try {
            ApiClient.api.createSettlement(groupId, CreateSettlementReq(pending.syncId, toId, amountPaisa, note))
        } catch (e: IOException) {
            groupDao.insertOfflineSettlement(pending)
            return
        }
        refreshData()
    }

    suspend fun deleteBill(groupId: String, billId: String) {
        ApiClient.api.deleteBill(groupId, billId)
        refreshData()
    }

    /** The bill keeps its shares; only the payer changes, on the server and in Room. */
    suspend fun updatePaidBy(bill: BillDto, newPayerId: String) {
        val shares = groupDao.getBillSharesForGroup(bill.group_id).first().filter { it.billId == bill.id }
        sendEditBill(bill.group_id, bill.id, bill.title, bill.total_amount, bill.category, shares.associate { it.userId to it.amountOwed }, newPayerId)
        groupDao.updateBillPaidBy(bill.id, newPayerId)
    }

    suspend fun undoSettlement(groupId: String, settlementId: String) {
        ApiClient.api.undoSettlement(groupId, settlementId)
        refreshData()
    }

    /** Leaves on the server and drops the group's local rows, which no refresh would replace. */
    suspend fun leaveGroup(groupId: String) {
        ApiClient.api.deleteUser(groupId)
        groupDao.clearGroup(groupId)
    }

    suspend fun sendReminder(groupId: String) = ApiClient.api.sendReminder(groupId)
}
