package com.example.ui.dashboard

/**
 * Opens the edit screen for one bill; the same handler as EditBillAction.
 */
typealias EditBillClick = EditBillAction
