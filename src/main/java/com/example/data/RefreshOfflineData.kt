/*
 * Exposes offline refresh as a direct alias of offline data sync.
 */
package com.example.data

suspend fun GroupRepository.refreshOfflineData() = syncOfflineData()
