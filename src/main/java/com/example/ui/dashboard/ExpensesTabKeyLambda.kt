/*
 * Maps a lazy-list index to the key of the month group there.
 */
package com.example.ui.dashboard

internal class ExpensesTabKeyLambda(
    private val key: (Any) -> Any,
    private val items: List<MonthExpenseGroup>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
