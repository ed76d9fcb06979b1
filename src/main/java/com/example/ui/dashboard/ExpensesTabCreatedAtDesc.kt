/*
 * Orders bills by created_at descending, newest first, by passing b before a to compareValues.
 */
package com.example.ui.dashboard

import com.example.network.BillDto

internal class ExpensesTabCreatedAtDesc : Comparator<BillDto> {
    override fun compare(
        a: BillDto,
        b: BillDto,
    ): Int =
        compareValues(
            b.created_at,
            a.created_at
        )
}
