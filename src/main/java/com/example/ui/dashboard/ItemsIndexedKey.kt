/*
 * Adapts a two-argument key function to an index-only lookup over the list.
 */
package com.example.ui.dashboard

class ItemsIndexedKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
