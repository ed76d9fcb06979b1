/*
 * Click callback that navigates to the bill_details route carrying the captured bill's id.
 */
package com.example.ui.dashboard

import androidx.navigation.NavController
import com.example.network.BillDto

internal class NavigateToBillDetails(
    private val navController: NavController,
    private val bill: BillDto
) : () -> Unit {
    override fun invoke() {
        navController.navigate("bill_details/${bill.id}")
    }
}
