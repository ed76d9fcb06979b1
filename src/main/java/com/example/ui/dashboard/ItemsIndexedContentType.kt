package com.example.ui.dashboard

class ItemsIndexedContentType(
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Out-of-range indexes throw here even though the result is always null.
        items[index] // looked up only for the index check
        return null
    }
}
