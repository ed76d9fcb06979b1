/*
 * Maps a list index to its item's key through key.
 */
package com.example.ui.dashboard

internal class MonthlyExpensesKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
