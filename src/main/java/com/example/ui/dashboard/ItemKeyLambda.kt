/*
 * Turns a key function that takes an index and an item into a key lookup by index over the list.
 */
package com.example.ui.dashboard

class ItemKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<@kotlin.jvm.JvmSuppressWildcards Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(index, item)
    }
}
