/*
 * A stateless function that ignores its argument and always returns null.
 */
package com.example.ui.dashboard

internal object ExpensesTabNullLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
