/*
 * Turns a per-item content-type function into a lookup by index into items.
 */
package com.example.ui.dashboard

internal class MonthlyExpensesContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
