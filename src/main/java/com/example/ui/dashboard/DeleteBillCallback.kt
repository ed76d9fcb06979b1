package com.example.ui.dashboard

/**
 * The history row's delete action: deletes the bill, as DeleteBillClick does.
 */
internal typealias DeleteBillCallback = DeleteBillClick
