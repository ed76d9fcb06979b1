/*
 * Turns an (index, bill) key function into an index-only key function over items.
 */
package com.example.ui.dashboard

import com.example.network.BillDto

class HistoryTabItemKeyAlt(
    private val key: (Int, BillDto) -> Any,
    private val items: List<BillDto>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
