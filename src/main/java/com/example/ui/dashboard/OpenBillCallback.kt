package com.example.ui.dashboard

/**
 * The history row's edit action: opens the bill in the edit screen, as EditBillAction does.
 */
typealias OpenBillCallback = EditBillAction
