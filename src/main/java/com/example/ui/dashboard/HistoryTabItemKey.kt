/*
 * Adapts an (index, bill) key function to an index-only key for lazy lists.
 */
package com.example.ui.dashboard

import com.example.network.BillDto

class HistoryTabItemKey(
    private val key: (Int, BillDto) -> Any,
    private val items: List<BillDto>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
