/*
 * Creates a settlement request for an amount to one user, then clears the caller's loading flag,
 * shows a toast and pops the back stack. These steps run only after the request call returns.
 */
package com.example.ui.settle

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.example.data.AuthRepository
import com.example.data.GroupRepository
import com.example.network.UserDto

suspend fun sendSettlementRequest(
    groupRepository: GroupRepository,
    targetUser: UserDto?,
    authRepository: AuthRepository,
    targetUserId: String,
    effectiveAmount: Long,
    context: Context,
    navController: NavController,
    note: MutableState<String>,
    isLoading: MutableState<Boolean>,
) {
    // The group id comes from the target user, else the stored group id, else an empty string.
    val groupId = targetUser?.group_id ?: authRepository.getGroupId() ?: ""
    // A blank or whitespace-only note is sent as null.
    groupRepository.createSettlementRequest(
        groupId = groupId,
        toId = targetUserId,
        amountPaisa = effectiveAmount,
        note = note.value.takeIf { it.isNotBlank() },
    )
    isLoading.value = false
    // Without a target user, the toast names the recipient "friend".
    val name = targetUser?.username ?: "friend"
    Toast.makeText(context, "Settlement request sent to $name", Toast.LENGTH_SHORT).show()
    navController.popBackStack()
}
