/*
 * Navigates to the edit route for one bill, appending its id, when invoked as a no-argument
 * callback.
 */
package com.example.ui.dashboard

import androidx.navigation.NavController

import com.example.network.BillDto

class EditBillAction(private val navController: NavController, private val bill: BillDto) : () -> Unit {
    override fun invoke() {
        navController.navigate("edit_bill/${bill.id}")
    }
}
