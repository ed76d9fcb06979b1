/*
 * Reduces the server's group list to ids, keeping server order.
 */
package com.example.data

import com.example.network.ApiClient

suspend fun GroupRepository.getGroupIds(): List<String> {
    return ApiClient.api.getMyGroups().map { it.id }
}
