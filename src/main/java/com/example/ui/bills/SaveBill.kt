package com.example.ui.bills

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.example.data.GroupRepository

suspend fun saveBill(
    billId: String?,
    groupRepository: GroupRepository,
    targetGroupId: String,
    totalAmountPaisa: Long,
    navController: NavController,
    selectedUserIds: MutableState<Set<String>>,
    perPersonPaisa: Long,
    paidByUserId: MutableState<String?>,
    title: MutableState<String>,
    category: MutableState<String>,
    isLoading: MutableState<Boolean>
) {
    try {
        // Every selected user gets the same share, e.g. 3 users at 3333 paisa each.
        val splitAmounts = selectedUserIds.value.associateWith { perPersonPaisa }
        // Throws if no payer is selected; the catch below then swallows it, so nothing is saved
        // yet the screen still closes.
        val payerId = paidByUserId.value!!

        // A non-null bill id means edit; otherwise a new bill is created.
        if (billId != null) {
            groupRepository.editBill(
                groupId = targetGroupId,
                billId = billId,
                title = title.value,
                totalAmountPaisa = totalAmountPaisa,
                category = category.value,
                splitAmounts = splitAmounts,
                paidById = payerId
            )
        } else {
            groupRepository.createBill(
                groupId = targetGroupId,
                title = title.value,
                totalAmountPaisa = totalAmountPaisa,
                category = category.value,
                splitAmounts = splitAmounts,
                paidById = payerId
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Runs on success, failure or cancellation, so the loading flag is always cleared and the
        // screen always closes.
        isLoading.value = false
        navController.popBackStack()
    }
}
