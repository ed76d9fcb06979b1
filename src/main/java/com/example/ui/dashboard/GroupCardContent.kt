package com.example.ui.dashboard

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.example.data.AuthRepository
import com.example.data.GroupRepository
import com.example.network.GroupResponse
import kotlinx.coroutines.CoroutineScope

/**
 * Body of a group card: drawn by GroupsTabCardContent (name, Leave and QR).
 */
@Composable
internal fun ColumnScope.GroupCardContent(
    item: GroupResponse,
    scope: CoroutineScope,
    groupRepository: GroupRepository,
    authRepository: AuthRepository,
    navController: NavController,
    groupsState: MutableState<List<GroupResponse>>
) = with(GroupsTabCardContent(item, scope, groupRepository, authRepository, navController, groupsState)) { Content() }
