package com.example.ui.dashboard

import com.example.network.BillDto

/**
 * Gives every row the same null content type, so all rows share one slot pool.
 */
class HistoryTabItemType(private val items: List<BillDto>) : (Int) -> Any? {
    // All items use the default (null) content type
    override fun invoke(index: Int): Any? {
        // Indexing still throws on an out-of-range index, matching the key lookup.
        items[index]
        return null
    }
}
