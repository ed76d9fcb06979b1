package com.example.ui.dashboard

import com.example.network.BillDto

/**
 * Same as HistoryTabItemType: every row gets the null content type.
 */
class HistoryTabItemTypeAlt(private val items: List<BillDto>) : (Int) -> Any? {
    // All items use the default (null) content type
    override fun invoke(index: Int): Any? {
        // Throws on an out-of-range index, like the other adapters.
        items[index]
        return null
    }
}
