/*
 * Compares two settlements by their created_at values in reverse order, so sorting puts larger
 * values first.
 */
package com.example.ui.dashboard

import com.example.network.SettlementDto

import java.util.Comparator

import kotlin.comparisons.compareValues

// Newest settlements first
internal class SettlementByCreatedAtDescending : Comparator<SettlementDto> {
    override fun compare(a: SettlementDto, b: SettlementDto): Int {
        // Passing b before a flips compareValues' natural ascending order.
        return compareValues(b.created_at, a.created_at)
    }
}
