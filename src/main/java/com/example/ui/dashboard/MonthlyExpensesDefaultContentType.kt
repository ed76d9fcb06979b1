package com.example.ui.dashboard

/** Default lazy `contentType`: every item gets a null content type. */
internal object MonthlyExpensesDefaultContentType : (Any?) -> Any? {
    /**
     * Returns null for any item, so all rows share one content type and can reuse each other's
     * compositions.
     */
    override fun invoke(item: Any?): String? = null
}
