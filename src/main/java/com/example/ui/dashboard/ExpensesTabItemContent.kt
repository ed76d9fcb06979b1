/*
 * Renders one bill row of the expenses list. It resolves the bill's group name and the uploader
 * and payer display names, then hands them to ActivityItem inside an animated full-width box.
 * Group names come first from the locally stored group metadata and otherwise from the server
 * response. User names come from data.users, with a plain fallback string when no user matches.
 * Edit and open-details both navigate to the bill's details route.
 */
package com.example.ui.dashboard

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.example.data.local.GroupMetadataEntity
import com.example.network.BillDto
import com.example.network.GroupDataResponse
import com.example.ui.components.revealOnEnter

internal class ExpensesTabItemContent(
    private val items: List<BillDto>,
    private val data: GroupDataResponse,
    private val groupsState: State<List<GroupMetadataEntity>>,
    private val currentUserId: String,
    private val navController: NavController,
) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        val dto = items[i]
        // Reading groupsState.value here makes the row recompose when the stored group list
        // changes; a group_id with no match falls back to data.group_name.
        val actualGroup =
            groupsState.value.find { it.id == dto.group_id }

        val actualGroupName =
            actualGroup?.name
                ?: data.group_name

        with(scope) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .revealOnEnter(index = 6 + i, relativeIndex = i)
                    .animateItem(),
                contentAlignment = Alignment.TopStart,
            ) {
                val uploaderName =
                    data.users.find {
                        it.id == dto.uploaded_by
                    }?.displayUsername()
                        ?: "User"

                // Falls back to the uploader when the payer is unknown
                val paidByName =
                    data.users.find {
                        it.id == dto.paid_by
                    }?.displayUsername()
                        ?: data.users.find {
                            it.id == dto.uploaded_by
                        }?.displayUsername()
                        ?: "User"

                // True when the current user either paid or uploaded the bill; it is passed as
                // isUploader, so ActivityItem treats a payer like an uploader.
                val isAnyRole =
                    dto.paid_by == currentUserId ||
                            dto.uploaded_by == currentUserId

                ActivityItem(
                    bill = dto,
                    uploaderName = uploaderName,
                    paidByName = paidByName,
                    users = data.users,
                    groupName =
                        actualGroupName,
                    isUploader = isAnyRole,
                    onEditClick = {
                        navController.navigate(
                            "bill_details/${dto.id}"
                        )
                    },
                    onDeleteClick = {},
                    onUpdatePaidBy = {},
                    onOpenDetailsClick = {
                        navController.navigate(
                            "bill_details/${dto.id}"
                        )
                    }
                )
            }
        }
    }
}
