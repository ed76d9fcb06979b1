package com.example.ui.bills

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.example.data.GroupRepository
import com.example.data.Ledger

suspend fun saveBill(
    billId: String?,
    groupRepository: GroupRepository,
    targetGroupId: String,
    totalAmountPaisa: Long,
    navController: NavController,
    selectedUserIds: MutableState<Set<String>>,
    paidByUserId: MutableState<String?>,
    title: MutableState<String>,
    category: MutableState<String>,
    isLoading: MutableState<Boolean>,
    error: MutableState<String?>
) {
    try {
        // Every selected user gets the per-person share, the first ones a paisa more until the shares
        // add up to the total, e.g. 3 users at 3334, 3333 and 3333 paisa.
        val splitAmounts = selectedUserIds.value.zip(Ledger.distributeShares(totalAmountPaisa, selectedUserIds.value.size)).toMap()
        // Throws if no payer is selected; the catch below then shows an error and the screen stays.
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
        navController.popBackStack()
    } catch (e: Exception) {
        e.printStackTrace()
        error.value = if (paidByUserId.value == null) "Select who paid" else "Could not save the bill"
    } finally {
        // Runs on success, failure or cancellation, so the loading flag is always cleared; the
        // screen closes only once the bill is saved.
        isLoading.value = false
    }
}
