/*
 * Sends profile reminders to the active group. If no group is selected, it sends them to each
 * distinct group id among the loaded members. It then shows a confirmation toast.
 */
package com.example.ui.dashboard

import android.content.Context
import android.widget.Toast
import com.example.data.AuthRepository
import com.example.data.GroupRepository
import com.example.network.GroupDataResponse

internal suspend fun sendProfileReminders(
    authRepository: AuthRepository,
    groupRepository: GroupRepository,
    context: Context,
    groupData: GroupDataResponse?,
) {
    val activeGroupId = authRepository.currentGroupId.value
    // When groupData or its users is null, no reminder is sent, but the toast still shows.
    if (activeGroupId != null) {
        groupRepository.sendReminder(activeGroupId)
    } else {
        // No active group: remind every distinct group the members belong to
        groupData?.users
            ?.map { it.group_id }
            ?.distinct()
            ?.forEach { targetGroupId ->
                groupRepository.sendReminder(targetGroupId)
            }
    }
    Toast.makeText(context, "Reminder sent to your groups!", Toast.LENGTH_SHORT).show()
}
