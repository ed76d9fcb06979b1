/*
 * Downloads one group's full data and hands it, converted to local entities, to the DAO in one
 * call together with the group's metadata row.
 */
package com.example.data

import com.example.data.local.GroupMetadataEntity
import com.example.network.ApiClient
import com.example.network.GroupResponse

suspend fun GroupRepository.syncGroupData(group: GroupResponse) {
    try {
        val data = ApiClient.api.getGroupData(group.id)
        groupDao.syncData(
            group.id,
            data.users.map { it.toEntity(group.id) },
            data.bills.map { it.toEntity() },
            data.bill_shares.map { it.toEntity() },
            data.settlements.map { it.toEntity() },
            GroupMetadataEntity(group.id, data.group_name)
        )
    } catch (e: Exception) {
        // Failures are printed rather than rethrown, so sibling group syncs keep running.
        e.printStackTrace()
    }
}
