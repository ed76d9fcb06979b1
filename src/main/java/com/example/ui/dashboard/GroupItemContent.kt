/*
 * Renders one group as a clickable, animated card inside a lazy list and hands the card body to
 * GroupCardContent. The function extends LazyItemScope so the card can use animateItem when list
 * positions change. A click opens the group through GroupOpenAction, while the scope,
 * repositories, navigation controller and shared groups state pass straight through to the card
 * body unchanged.
 */
package com.example.ui.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.example.data.AuthRepository
import com.example.data.GroupRepository
import com.example.network.GroupResponse
import com.example.ui.components.animatedClick
import com.example.ui.components.revealOnEnter

import kotlinx.coroutines.CoroutineScope

@Composable
fun LazyItemScope.GroupItemContent(
    item: GroupResponse,
    index: Int,
    scope: CoroutineScope,
    groupRepository: GroupRepository,
    authRepository: AuthRepository,
    navController: NavController,
    groupsState: MutableState<List<GroupResponse>>
) {
    // Keyed on navController and item, so recompositions reuse one action object and a new one is
    // built only when either key changes.
    val openAction = remember(navController, item) {
        GroupOpenAction(navController, item)
    }
    // revealOnEnter gets index + 1 and index, so the first item (index 0) passes 1 and 0; pressing
    // scales the card down to 97 percent.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .animateItem()
            .revealOnEnter(index + 1, index)
            .animatedClick(pressedScale = 0.97f, onClick = openAction),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
    ) {
        GroupCardContent(
            item = item,
            scope = scope,
            groupRepository = groupRepository,
            authRepository = authRepository,
            navController = navController,
            groupsState = groupsState
        )
    }
}
