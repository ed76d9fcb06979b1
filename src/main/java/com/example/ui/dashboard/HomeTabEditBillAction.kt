/*
 * Navigates to the edit screen route for the captured bill, keyed by its id.
 */
package com.example.ui.dashboard

internal class HomeTabEditBillAction(
    private val navController: androidx.navigation.NavController,
    private val bill: com.example.network.BillDto,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("edit_bill/${bill.id}")
    }
}
