package com.example.data

import com.example.network.ApiClient
import com.example.network.SettleShareReq
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Settles one share on the server, then marks it settled in Room with the current UTC time.
 */
suspend fun GroupRepository.settleShare(groupId: String, shareId: String) {
    ApiClient.api.settleShare(groupId, shareId, SettleShareReq(true))
    val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
    groupDao.updateShareSettledStatus(shareId, true, now)
}
