/*
 * Navigates to the bill's details route, built from the bill's id, when invoked as a no-argument
 * callback.
 */
package com.example.ui.dashboard

import androidx.navigation.NavController

import com.example.network.BillDto

class BillDetailsAction(private val navController: NavController, private val bill: BillDto) : () -> Unit {
    override fun invoke() {
        navController.navigate("bill_details/${bill.id}")
    }
}
