/*
 * Runs groupRepository.refreshData and prints any exception's stack trace instead of propagating
 * it.
 */
package com.example

internal suspend fun MainActivity.refreshGroupData() {
    try {
        groupRepository.refreshData()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
