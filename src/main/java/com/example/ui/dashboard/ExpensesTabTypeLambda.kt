/*
 * Maps a lazy-list index to the content type of the month group there.
 */
package com.example.ui.dashboard

internal class ExpensesTabTypeLambda(
    private val contentType: (Any) -> Any?,
    private val items: List<MonthExpenseGroup>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
