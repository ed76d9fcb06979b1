/*
 * Draws the group's dashboard as five tabs under a bottom bar, all fed from one Room-backed
 * GroupDataResponse stream chosen by the current group id. DashboardScreen collects that stream,
 * the stored group list and the group id. It wraps them, with the user id and a coroutine scope,
 * into a Session, which it hands to whichever tab is selected. Each tab derives its rows
 * (balances, pending requests, month totals, history, groups) from Session.data on every
 * composition and starts server calls through launchLogged. A refresh flag and a rotation
 * Animatable are shared between the screen and the home tab, so the screen's entry refresh and the
 * tab's button drive the same icon.
 */
package com.example.ui.dashboard

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.data.AuthRepository
import com.example.data.GroupRepository
import com.example.data.Ledger
import com.example.data.cancelSettlement
import com.example.data.local.GroupMetadataEntity
import com.example.data.respondSettlement
import com.example.network.ApiClient
import com.example.notifications.FcmTokenRegistry
import com.example.network.BillDto
import com.example.network.GroupDataResponse
import com.example.network.GroupResponse
import com.example.network.SettlementDto
import com.example.ui.theme.ThemeManager
import com.example.ui.theme.ThemePreferences
import com.example.util.CurrencyUtil
import java.text.DateFormatSymbols
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The dashboard of the active group (of all groups when none is active): Home, Expenses, History,
 * Groups and Profile under a bottom bar of [NavDestination]. Rows come from Room; the server is
 * asked on entry and by the refresh button.
 */
@Composable
fun DashboardScreen(navController: NavController, groupRepository: GroupRepository, authRepository: AuthRepository) {
    // Collected as state so that switching groups recomposes the screen and, through the remember
    // key below, swaps the data stream.
    val groupId by authRepository.currentGroupId.collectAsState()
    // remember(groupId) keeps one flow per group; without the key every recomposition would build
    // a new flow and restart collection. Until the flow first emits, data is null and the Scaffold
    // shows no tab content.
    val data by remember(groupId) { groupRepository.groupData(groupId) }.collectAsState(initial = null)
    // Kept as State rather than unwrapped, so a tab reads the current list at the moment it uses
    // it.
    val groupsState = groupRepository.groups.collectAsState(initial = emptyList())
    val scope = rememberCoroutineScope()
    // Starts true because the entry refresh below is launched at once; the same state object goes
    // to HomeTabRefreshData and to the home tab's refresh button.
    val isRefreshing = remember { mutableStateOf(true) }
    // Holds the degrees that Modifier.rotate applies to the home tab's refresh icon.
    val refreshRotation = remember { Animatable(0f) }
    // rememberSaveable keeps the selected tab across configuration changes; NavDestination is an
    // enum, which the default saver can store.
    var tab by rememberSaveable { mutableStateOf(NavDestination.Home) }
    // Keyed on Unit, so the server is asked once each time this screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { launchLogged(HomeTabRefreshData(groupRepository, isRefreshing)) }
    // Keyed on the flag's value: each flip cancels the running effect and starts
    // HomeTabRefreshSpin again with the current state.
    LaunchedEffect(isRefreshing.value, block = HomeTabRefreshSpin(refreshRotation, isRefreshing))

    Scaffold(
        bottomBar = {
            NavigationBar {
                // One bar item per enum entry, in declaration order; only the selected item shows
                // its filled icon.
                NavDestination.entries.forEach { destination ->
                    NavigationBarItem(
                        selected = tab == destination,
                        onClick = { tab = destination },
                        icon = { Icon(if (tab == destination) destination.filledIcon else destination.outlinedIcon, contentDescription = null) },
                        label = { Text(destination.label) }
                    )
                }
            }
        },
        floatingActionButton = {
            if (tab == NavDestination.Home) {
                // The add-bill action exists only on the Home tab.
                FloatingActionButton(onClick = { navController.navigate("add_bill") }) { Icon(Icons.Default.Add, contentDescription = "Add bill") }
            }
        }
    ) { padding ->
        val d = data ?: return@Scaffold
        // Session is rebuilt on every composition from the latest data. A missing user id falls
        // back to an empty string. Deleted bills are filtered out here once, so no tab needs to
        // filter them again.
        val session = Session(navController, groupRepository, authRepository, scope, authRepository.getUserId() ?: "", d.copy(bills = d.bills.filterNot { it.is_deleted }), groupsState)
        val modifier = Modifier.fillMaxSize().padding(padding)
        // Only the selected tab is composed, so any state a tab remembers is dropped when the user
        // switches to another tab.
        when (tab) {
            NavDestination.Home -> HomeTab(session, modifier, isRefreshing, refreshRotation)
            NavDestination.Expenses -> ExpensesTab(session, modifier)
            NavDestination.History -> HistoryTab(session, modifier)
            NavDestination.Groups -> GroupsTab(session, modifier)
            NavDestination.Profile -> ProfileTab(session, modifier)
        }
    }
}

/** What every tab works with; data holds the group's bills without deleted ones. */
private class Session(
    val navController: NavController,
    val groupRepository: GroupRepository,
    val authRepository: AuthRepository,
    val scope: CoroutineScope,
    val currentUserId: String,
    val data: GroupDataResponse,
    val groupsState: State<List<GroupMetadataEntity>>,
) {
    /**
     * Looks the id up among the group's users; an id with no match in data.users shows as "User".
     */
    fun name(userId: String) = data.users.find { it.id == userId }?.displayUsername() ?: "User"
}

/** Runs a server call; a failure is printed and swallowed, as on the app's other screens. */
private fun CoroutineScope.launchLogged(block: suspend (CoroutineScope) -> Unit) = launch {
    try {
        // The block receives the launched coroutine's own scope, so any child work it starts is
        // cancelled along with it.
        block(this)
    } catch (e: Exception) {
        // Any Exception ends here. The coroutine completes normally, so the failure never reaches
        // the caller's scope and nothing is shown in the UI.
        e.printStackTrace()
    }
}

/**
 * A heading is a keyless item, so Compose tracks it by its position in the list.
 */
private fun LazyListScope.heading(text: String) = item { Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold) }

/**
 * Shared by every LazyColumn on the dashboard; listSpacing also spaces the profile Column.
 */
private val listPadding = PaddingValues(16.dp)
private val listSpacing = Arrangement.spacedBy(12.dp)

/**
 * Draws a header with the group name and refresh button, one balance card per other active member,
 * the pending settlement requests and the first five bills of data.
 */
@Composable
private fun HomeTab(s: Session, modifier: Modifier, isRefreshing: MutableState<Boolean>, refreshRotation: Animatable<Float, AnimationVector1D>) {
    val context = LocalContext.current
    // Members marked is_deleted get no balance card, even when a balance with them remains.
    val members = s.data.users.filter { it.id != s.currentUserId && !it.is_deleted }
    // Undone requests are dropped even while their status still reads PENDING.
    val pending = s.data.settlements.filter { it.status == "PENDING" && !it.is_undone }
    // The first five bills in data's own order; unlike the history and expenses tabs, no sort is
    // applied here.
    val recent = s.data.bills.take(5)
    // One content lambda serves every recent-bill row and is called with the row's index.
    val billItem = BillItemContent(recent, s.data, s.groupsState, s.currentUserId, s.navController, s.scope, s.groupRepository)
    LazyColumn(modifier, contentPadding = listPadding, verticalArrangement = listSpacing) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(s.data.group_name, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                // The flag is set before the launch, so the spin effect restarts immediately
                // instead of waiting for the coroutine.
                IconButton(onClick = {
                    setHomeTabIsRefreshing(isRefreshing, true)
                    s.scope.launchLogged(HomeTabRefreshData(s.groupRepository, isRefreshing))
                }) { Icon(Icons.Default.Refresh, contentDescription = "Refresh", modifier = Modifier.rotate(refreshRotation.value)) }
            }
        }
        heading("Balances")
        // Balance cards have no key and are tracked by position.
        items(members) { user ->
            // Positive: the current user owes this member.
            val net = Ledger.computePairwiseNet(s.currentUserId, user.id, s.data.bill_shares, s.data.bills, s.data.settlements)
            Card(modifier = Modifier.fillMaxWidth()) {
                Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(user.displayUsername(), modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                    Text(
                        when {
                            // Example: net 15000 shows "You owe" with formatPaisa(15000); net
                            // -15000 shows "Owes you" with the same positive amount, because the
                            // sign is flipped before formatting.
                            net > 0 -> "You owe ${CurrencyUtil.formatPaisa(net)}"
                            net < 0 -> "Owes you ${CurrencyUtil.formatPaisa(-net)}"
                            else -> "Settled up"
                        }
                    )
                }
                // Settle and Request appear only when the current user owes this member; a member
                // who owes the user gets no buttons.
                if (net > 0) {
                    Row(modifier = Modifier.padding(horizontal = 8.dp)) {
                        TextButton(onClick = { s.navController.navigate("settle/${user.id}") }) { Text("Settle") }
                        // The request carries the whole net amount as computed in this
                        // composition.
                        TextButton(onClick = { s.scope.launchLogged(HomeTabSendSettlement(s.groupRepository, user, net, context)) }) { Text("Request") }
                    }
                }
            }
        }
        if (pending.isNotEmpty()) heading("Settlement requests")
        // Keyed by settlement id, so a row keeps its identity when other requests leave the list.
        items(pending, key = { it.id }) { request ->
            val incoming = request.to_user == s.currentUserId
            Card(modifier = Modifier.fillMaxWidth()) {
                Row(modifier = Modifier.padding(start = 16.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    val amount = CurrencyUtil.formatPaisa(request.amount)
                    Text(
                        if (incoming) "${s.name(request.from_user)} paid you $amount" else "You paid ${s.name(request.to_user)} $amount",
                        modifier = Modifier.weight(1f)
                    )
                    // Only the receiver may accept or decline, and only the sender may cancel. A
                    // request that involves the current user on neither side gets no buttons.
                    if (incoming) {
                        TextButton(onClick = { s.scope.launchLogged { s.groupRepository.respondSettlement(request.group_id, request.id, true) } }) { Text("Accept") }
                        TextButton(onClick = { s.scope.launchLogged { s.groupRepository.respondSettlement(request.group_id, request.id, false) } }) { Text("Decline") }
                    } else if (request.from_user == s.currentUserId) {
                        TextButton(onClick = { s.scope.launchLogged { s.groupRepository.cancelSettlement(request.group_id, request.id) } }) { Text("Cancel") }
                    }
                }
            }
        }
        heading("Recent bills")
        // Rows are keyed by bill id through ItemKeyLambda, which reads from the same list the
        // content lambda uses, so keys and rows stay in step.
        items(recent.size, key = ItemKeyLambda({ _, bill -> (bill as BillDto).id }, recent), contentType = ItemTypeLambda(recent)) { i -> billItem(this, i) }
    }
}

/** Bills by the calendar month of created_at (ISO text, "yyyy-MM" first), newest month first. */
private fun monthGroups(bills: List<BillDto>): List<MonthExpenseGroup> {
    // Locale.US fixes the month names to English whatever the device locale is.
    val symbols = DateFormatSymbols.getInstance(Locale.US)
    // take(7) keeps the year-month prefix. The reversed sorted map orders those strings
    // descending, which is newest first because the text is zero-padded.
    return bills.groupBy { it.created_at.take(7) }.toSortedMap(reverseOrder()).map { (key, monthBills) ->
        val month = key.substring(5, 7).toInt() - 1
        // The label is the full month name followed by the key's first four characters. The total
        // is the sum of total_amount over that month's bills.
        MonthExpenseGroup(key, "${symbols.months[month]} ${key.take(4)}", symbols.shortMonths[month], monthBills.sumOf { it.total_amount }, monthBills.size, monthBills)
    }
}

/**
 * Shows one chip per month, the selected month's totals per payer and its bills, and then one
 * total per month.
 */
@Composable
private fun ExpensesTab(s: Session, modifier: Modifier) {
    // Recomputed only when the bill list instance changes.
    val months = remember(s.data.bills) { monthGroups(s.data.bills) }
    // Starts null; the effect below fills it in.
    val selectedMonthKey = rememberSaveable { mutableStateOf<String?>(null) }
    LaunchedEffect(months) {
        // Runs whenever the month list changes. If nothing is selected yet, or the selected month
        // has no bills left, the newest month is selected; with no bills at all the selection
        // stays null.
        if (months.none { it.key == selectedMonthKey.value }) selectedMonthKey.value = months.firstOrNull()?.key
    }
    // Null before the effect has run or when there are no bills; the month header is then skipped
    // and monthBills is empty.
    val month = months.find { it.key == selectedMonthKey.value }
    val chip = ExpensesTabChipItem(months, selectedMonthKey)
    val chipKey = ExpensesTabKeyLambda({ (it as MonthExpenseGroup).key }, months)
    // Newest first by created_at, using the same comparator as the history tab.
    val monthBills = month?.bills.orEmpty().sortedWith(ExpensesTabCreatedAtDesc())
    val billItem = ExpensesTabItemContent(monthBills, s.data, s.groupsState, s.currentUserId, s.navController)
    // What each member paid in the month; a blank paid_by counts for the uploader, as in Ledger.
    val stats = monthBills.groupBy { it.paid_by.ifBlank { it.uploaded_by } }.map { (userId, paid) ->
        val total = paid.sumOf { it.total_amount }
        // month is non-null here, because when it is null monthBills is empty and this lambda
        // never runs. Example: 2500 paid out of a 10000 month total gives 25%. coerceAtLeast(1)
        // keeps the divisor at 1 or more, so a month that sums to zero gives 0% rather than NaN.
        MemberExpenseStat(userId, s.name(userId), total, paid.size, total * 100f / month!!.totalPaisa.coerceAtLeast(1))
    }.sortedByDescending { it.totalPaisa }
    // Maps each label to its total divided by 100.0 (123450 becomes 1234.5), in the months'
    // newest-first order. Each label comes from a distinct year-month key, so no entry is
    // overwritten and labels can serve as item keys.
    val totals = months.associate { it.label to it.totalPaisa / 100.0 }.entries.toList()
    val totalItem = MonthlyExpensesItem(totals)
    LazyColumn(modifier, contentPadding = listPadding, verticalArrangement = listSpacing) {
        item {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Chip keys are the year-month strings, which are unique per month.
                items(months.size, key = { i -> chipKey(i)!! }, contentType = ExpensesTabTypeLambda(ExpensesTabNullLambda, months)) { i -> chip(this, i) }
            }
        }
        // Reads as the short month name, the formatted month total and the bill count.
        if (month != null) heading("${month.shortLabel}: ${CurrencyUtil.formatPaisa(month.totalPaisa)} in ${month.billCount} bills")
        items(stats) { stat ->
            Column {
                Row {
                    Text(stat.name, modifier = Modifier.weight(1f))
                    // The percentage is rounded for the text; the bar below uses the exact value
                    // scaled to 0–1.
                    Text("${stat.count} bills · ${stat.percentage.roundToInt()}% · ${CurrencyUtil.formatPaisa(stat.totalPaisa)}")
                }
                LinearProgressIndicator(progress = { stat.percentage / 100f }, modifier = Modifier.fillMaxWidth())
            }
        }
        // Keyed by bill id, so each id may appear only once; LazyColumn throws on duplicate keys.
        items(monthBills.size, key = ItemsIndexedKey({ _, bill -> (bill as BillDto).id }, monthBills), contentType = ItemsIndexedContentType(monthBills)) { i ->
            billItem.invoke(this, i)
        }
        heading("Monthly totals")
        // Keyed by the month label taken from each Map.Entry.
        items(totals.size, key = MonthlyExpensesKeyLookup({ (it as Map.Entry<*, *>).key!! }, totals), contentType = MonthlyExpensesContentTypeLookup(MonthlyExpensesDefaultContentType, totals)) { i ->
            totalItem(this, i)
        }
    }
}

/**
 * Lists confirmed settlements, then every non-deleted bill, each part newest first.
 */
@Composable
private fun HistoryTab(s: Session, modifier: Modifier) {
    // Settlements that happened: confirmed ones, undone ones included (shown as reversed).
    val settlements = s.data.settlements.filter { it.status == "CONFIRMED" }.sortedWith(SettlementByCreatedAtDescending())
    // The undo callback builds an UndoSettlementAction for the tapped settlement and invokes it at
    // once.
    val settlementItem = SettlementItemContent(settlements, s.data) { UndoSettlementAction(s.scope, s.groupRepository, it)() }
    // Sorted with the same newest-first comparator as the expenses tab.
    val bills = s.data.bills.sortedWith(ExpensesTabCreatedAtDesc())
    val billItem = HistoryTabItemContent(bills, s.data, s.groupsState, s.currentUserId, s.navController, s.scope, s.groupRepository)
    LazyColumn(modifier, contentPadding = listPadding, verticalArrangement = listSpacing) {
        heading("Settlements")
        items(settlements.size, key = ItemKeyLambda({ _, settlement -> (settlement as SettlementDto).id }, settlements), contentType = ItemTypeLambda(settlements)) { i ->
            settlementItem(this, i)
        }
        heading("Bills")
        items(bills.size, key = HistoryTabItemKey({ _, bill -> bill.id }, bills), contentType = HistoryTabItemType(bills)) { i -> billItem(this, i) }
    }
}

/**
 * Lists the groups stored in Room, followed by a button to create or join another group.
 */
@Composable
private fun GroupsTab(s: Session, modifier: Modifier) {
    // Reading the State's value here subscribes this tab to changes in the stored group list.
    val stored = s.groupsState.value
    // Rebuilt whenever the stored list changes, so a list written into this state by a card is
    // replaced by Room's next emission. Only id and name are carried over, and created_at is left
    // blank.
    val groups = remember(stored) { mutableStateOf(stored.map { GroupResponse(it.id, it.name, created_at = "") }) }
    LazyColumn(modifier, contentPadding = listPadding, verticalArrangement = listSpacing) {
        // Each card receives the MutableState itself, so a card can write a new list that this tab
        // redraws at once.
        items(groups.value.size, key = ItemsIndexedKey({ _, group -> (group as GroupResponse).id }, groups.value), contentType = ItemsIndexedContentType(groups.value)) { i ->
            GroupItemContent(groups.value[i], i, s.scope, s.groupRepository, s.authRepository, s.navController, groups)
        }
        item { OutlinedButton(onClick = { s.navController.navigate("group_selection") }) { Text("Create or join a group") } }
    }
}

/**
 * Shows the user's name, the theme choice, the invite QR, reminders, log out and account deletion.
 */
@Composable
private fun ProfileTab(s: Session, modifier: Modifier) {
    val context: Context = LocalContext.current
    val theme by ThemeManager.theme.collectAsState()
    // A missing name is shown empty and passed empty to the QR route.
    val username = s.authRepository.getUsername() ?: ""
    Column(modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = listSpacing) {
        Text(username, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text("Theme", style = MaterialTheme.typography.titleMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // These strings are the values ThemeManager.theme holds. A tap sets ThemeManager
            // first, so the theme changes now, and then saves the choice through ThemePreferences.
            listOf("SYSTEM", "LIGHT", "DARK").forEach { choice ->
                FilterChip(selected = theme == choice, onClick = {
                    ThemeManager.theme.value = choice
                    ThemePreferences.save(context, choice)
                }, label = { Text(choice) })
            }
        }
        OutlinedButton(onClick = { s.navController.navigate("qr_display?username=$username") }) { Text("My invite QR") }
        // Reminders use the data already on screen, not a fresh fetch.
        OutlinedButton(onClick = { s.scope.launchLogged { sendProfileReminders(s.authRepository, s.groupRepository, context, s.data) } }) { Text("Send reminders") }
        Button(onClick = {
            s.scope.launchLogged {
                // The token is unregistered before logout, while the session is still stored. If
                // that call throws, launchLogged ends the block and the user stays logged in.
                FcmTokenRegistry.unregisterToken()
                s.authRepository.logout()
                s.navController.navigate("onboarding", PopUpToStart)
            }
        }) { Text("Log out") }
        Button(onClick = {
            s.scope.launchLogged {
                // The server deletion comes first; if it fails, the exception ends the block, so
                // the user is neither logged out nor navigated away.
                ApiClient.api.deleteAccount()
                s.authRepository.logout()
                s.navController.navigate("onboarding", PopUpToStart)
            }
        }, colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)) { Text("Delete account") }
    }
}
