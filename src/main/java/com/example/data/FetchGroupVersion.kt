/*
 * Returns a group's server-side version field, which may be null.
 */
package com.example.data

import com.example.network.ApiClient

suspend fun GroupRepository.fetchGroupVersion(groupId: String): String? {
    return ApiClient.api.getGroupVersion(groupId).version
}
