package com.example.ui.dashboard

class ItemTypeLambda(
    private val items: List<@kotlin.jvm.JvmSuppressWildcards Any>,
) : (Int) -> Any? {
    /**
     * Indexing still throws for an out-of-range index, even though every item maps to the same
     * null type.
     */
    override fun invoke(index: Int): Any? {
        // Bill items share a single, unspecified content type.
        items[index]
        return null
    }
}
