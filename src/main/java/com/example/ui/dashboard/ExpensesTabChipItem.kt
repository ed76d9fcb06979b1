/*
 * Renders one month filter chip for a lazy-list index and keeps the month selection in a
 * MutableState shared with the caller. A chip counts as selected when its group key equals the
 * stored key, which adds the check icon and the primary colours. Tapping a chip writes its key, so
 * other chips reading the same state lose their selection on recomposition.
 */
package com.example.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ExpensesTabChipItem(
    private val items: List<MonthExpenseGroup>,
    private val selectedMonthKey: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val group = items[i]
        val isSelected = selectedMonthKey.value == group.key
        FilterChip(
            selected = isSelected,
            onClick = remember(group) { { selectedMonthKey.value = group.key } },
            label = { Text(group.label) },
            leadingIcon = if (selectedMonthKey.value == group.key) {
                { Icon(Icons.Default.Check, contentDescription = null) }
            } else null,
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = MaterialTheme.colorScheme.primary,
                selectedLabelColor = MaterialTheme.colorScheme.onPrimary
            )
        )
    }
}
