/*
 * Click handler that navigates to the route made of "bill_details/" followed by the bill's id.
 */
package com.example.ui.dashboard

import androidx.navigation.NavController
import com.example.network.BillDto

internal class OpenBillDetailsClick(
    private val navController: NavController,
    private val bill: BillDto,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("bill_details/${bill.id}")
    }
}
