/*
 * Sorts settlements newest first by comparing b's created_at to a's, so null timestamps come last.
 */
package com.example.ui.dashboard

import com.example.network.SettlementDto

import kotlin.comparisons.compareValues

private class SettlementsByCreatedAtDescending : Comparator<SettlementDto> {
    override fun compare(a: SettlementDto, b: SettlementDto): Int =
        compareValues(b.created_at, a.created_at)
}
