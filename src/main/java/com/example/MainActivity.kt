/*
 * Runs the app's single activity. onCreate builds the auth and group repositories over a Room
 * database, points the API client at the stored token, restores the saved theme and starts a
 * background startup sync before any UI is composed. The Compose tree turns the auth flows into
 * State values. Those values key the effects for notification permission, socket reconnects on
 * resume, group polling, login routing and the update check, and they also pick the NavHost start
 * route. Screens pass data through route arguments and the previous back stack entry's saved
 * state. onNewIntent and onDestroy reconnect and close the shared WebSocketManager from outside
 * the composition.
 */
package com.example

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.data.AuthRepository
import com.example.data.GroupRepository
import com.example.data.getGroupIds
import com.example.data.local.AppDatabase
import com.example.network.ApiClient
import com.example.network.WebSocketManager
import com.example.notifications.LocalNotifier
import com.example.ui.bills.AddBillScreen
import com.example.ui.bills.BillDetailsScreen
import com.example.ui.dashboard.DashboardScreen
import com.example.ui.onboarding.GroupSelectionScreen
import com.example.ui.onboarding.OnboardingScreen
import com.example.ui.onboarding.QrDisplayScreen
import com.example.ui.onboarding.QrScanScreen
import com.example.ui.settle.SettleScreen
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.theme.ThemeManager
import com.example.ui.theme.ThemePreferences
import com.example.updater.InAppUpdateDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Owns the repositories for the activity's lifetime and hands the same instances to every screen,
 * so all screens share one auth and one group state.
 */
class MainActivity : ComponentActivity() {
    /**
     * Assigned once in onCreate; reading any of these lateinit fields before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var authRepository: AuthRepository
    lateinit var groupRepository: GroupRepository
    /**
     * Kept as a field after construction, although the startup sync below goes through the
     * companion-level LocalNotifier.startupSync rather than this instance.
     */
    lateinit var localNotifier: LocalNotifier

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        
        // Initialize authentication and the API token provider
        authRepository = AuthRepository(applicationContext)
        // The lambda reads the token each time the client asks for it rather than capturing it
        // now, so a token saved after a later login is picked up without calling setTokenProvider
        // again; authRepository must already be assigned, which the line above guarantees.
        ApiClient.setTokenProvider { authRepository.getToken() }

        // Load persisted theme preference
        ThemeManager.theme.value = ThemePreferences.load(applicationContext)

        // Initialize Room Database and repository
        val database = AppDatabase.getDatabase(applicationContext)
        // The group repository takes the auth repository, so this must follow its construction.
        groupRepository = GroupRepository(authRepository, database)

        // Initialize local notifier
        localNotifier = LocalNotifier(applicationContext)

        // Perform startup sync on background thread
        CoroutineScope(Dispatchers.IO).launch {
            // The scope is created ad hoc and not tied to the activity, so this sync is not
            // cancelled when the activity is destroyed and runs alongside the UI setup that
            // follows.
            LocalNotifier.startupSync(applicationContext, authRepository, groupRepository)
        }

        // Everything in this block recomposes when any collected State changes, so plain values
        // computed here, such as startDestination, are recalculated on each recomposition.
        setContent {
            // ── Theme management ──────────────────────────────────────────────────────
            // Observe ThemeManager's shared StateFlow directly — no ViewModel needed for
            // theme, and initialization is clean (pre-loaded in onCreate above).
            val themeState = ThemeManager.theme.collectAsState().value
            // The stored preference is matched as a plain string: "LIGHT" gives false, "DARK"
            // gives true, and any other value, including null, defers to the system setting at
            // composition time.
            val isDarkTheme = when (themeState) {
                "LIGHT" -> false
                "DARK"  -> true
                else    -> isSystemInDarkTheme()
            }

            MyApplicationTheme(darkTheme = isDarkTheme) {
                val navController = rememberNavController()
                val isLoggedInFlow = authRepository.isLoggedIn()
                // Collecting both flows as State means a login, logout or group switch recomposes
                // this tree and restarts every effect keyed on these values.
                val isLoggedIn = isLoggedInFlow.collectAsState()
                val currentGroupIdFlow = authRepository.currentGroupId
                val currentGroupId = currentGroupIdFlow.collectAsState()

                // Runtime notification permission request
                val notificationPermissionLauncher = rememberLauncherForActivityResult(
                    contract = ActivityResultContracts.RequestPermission(),
                    onResult = { isGranted ->
                        Log.d("MainActivity", "Notification permission result: isGranted=$isGranted")
                    }
                )

                // Keyed on Unit, so the permission request is launched only once per composition,
                // not on every recomposition; the result callback only logs the outcome.
                LaunchedEffect(Unit) {
                    requestNotificationPermission(notificationPermissionLauncher)
                }

                // This scope is bound to the composition, so coroutines launched from the
                // lifecycle observer are cancelled when the composition leaves.
                val coroutineScope = rememberCoroutineScope()
                
                // Tracks whether the activity is in the foreground (resumed)
                val activityStarted = remember { mutableStateOf(true) }

                // ── WebSocket lifecycle management ────────────────────────────────────
                val lifecycleOwner = LocalLifecycleOwner.current
                // Keyed on the group id, so switching groups removes the old observer and adds a
                // fresh one. Because Lifecycle replays events up to the current state to a newly
                // added observer, a group switch while resumed immediately delivers ON_RESUME and
                // runs the reconnect and refresh again.
                DisposableEffect(lifecycleOwner, currentGroupId.value) {
                    val observer = LifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_RESUME) {
                            // Set on every resume, even when logged out, so the polling effect
                            // below restarts with the foreground flag true.
                            activityStarted.value = true
                            // Reads the State values at event time, not at effect creation, so a
                            // resume after logging in sees the latest login and group.
                            if (isLoggedIn.value && currentGroupId.value != null) {
                                // The token is pushed before the sync launches so any socket
                                // opened by connectAllGroupsFromLifecycle carries the current credentials.
                                WebSocketManager.setAuthToken(authRepository.getToken())
                                // The two coroutines are launched independently, so the data
                                // refresh does not wait for the sockets to connect, and a failure
                                // in one does not stop the other from starting.
                                coroutineScope.launch {
                                    connectAllGroupsFromLifecycle()
                                }
                                coroutineScope.launch {
                                    refreshGroupData()
                                }
                            }
                        } else if (event == Lifecycle.Event.ON_PAUSE) {
                            // Flipping this flag changes a key of the polling effect, which
                            // cancels the running poll and restarts it with the activity marked as
                            // in the background.
                            activityStarted.value = false
                        }
                    }
                    // Removing the observer in onDispose pairs with this add, so each key change
                    // leaves exactly one observer registered.
                    lifecycleOwner.lifecycle.addObserver(observer)
                    onDispose {
                        lifecycleOwner.lifecycle.removeObserver(observer)
                    }
                }

                // Sync when auth state changes
                LaunchedEffect(isLoggedIn.value, currentGroupId.value, activityStarted.value) {
                    // The State objects are passed rather than their values so the poller can read
                    // current values; any change to the three keys cancels this run and starts a
                    // new one.
                    pollGroupVersions(this, isLoggedIn, currentGroupId, activityStarted)
                }

                // Route onward after login; re-runs when isLoggedIn/currentGroupId change.
                LaunchedEffect(isLoggedIn.value, currentGroupId.value) {
                    // Restarted on every login or group change, so routing decisions are made
                    // against the latest pair of values.
                    checkAuthAndNavigate(this, navController, isLoggedIn, currentGroupId)
                }

                // Determine start destination
                val startDestination = when {
                    // This reads the group id directly from the repository rather than the
                    // collected currentGroupId, and NavHost only uses the start destination when
                    // the graph is first set, so later changes here do not move the user;
                    // checkAuthAndNavigate handles that.
                    isLoggedIn.value && authRepository.getGroupId() != null -> "dashboard"
                    isLoggedIn.value -> "group_selection"
                    else -> "onboarding"
                }

                // One-time session restoration
                LaunchedEffect(Unit) {
                    // The socket event collector runs in a child coroutine so keepAlive() starts
                    // without waiting for it to return; both are cancelled together when the
                    // composition leaves.
                    launch { collectWsEvents() }
                    keepAlive()
                }

                // In-app update check and dialog
                LaunchedEffect(Unit) {
                    // Runs once per composition; InAppUpdateDialog is composed on every pass and
                    // sits beside the NavHost rather than inside any route.
                    com.example.updater.UpdaterManager.checkForUpdates()
                }
                InAppUpdateDialog()

                // The host-level fade transitions apply only where a route does not set its own;
                // every route below overrides all four.
                NavHost(
                    navController = navController,
                    startDestination = startDestination,
                    modifier = Modifier.fillMaxSize(),
                    enterTransition = { fadeIn(animationSpec = SmoothFloat) },
                    exitTransition = { fadeOut(animationSpec = SmoothFloat) },
                    popEnterTransition = { fadeIn(animationSpec = SmoothFloat) },
                    popExitTransition = { fadeOut(animationSpec = SmoothFloat) }
                ) {
                    // ── Onboarding ────────────────────────────────────────────────────
                    composable(
                        "onboarding",
                        enterTransition = { scaleIn(initialScale = 0.92f, animationSpec = BounceInFloat) + fadeIn(SmoothFloat) },
                        exitTransition  = { scaleOut(targetScale = 1.06f, animationSpec = SmoothFloat) + fadeOut(SmoothFloat) },
                        popEnterTransition = { scaleIn(initialScale = 0.92f, animationSpec = BounceInFloat) + fadeIn(SmoothFloat) },
                        popExitTransition  = { scaleOut(targetScale = 1.06f, animationSpec = SmoothFloat) + fadeOut(SmoothFloat) }
                    ) {
                        // The onboarding and group selection screens get only the auth repository;
                        // group data is handed out from the dashboard onward.
                        OnboardingScreen(
                            navController = navController,
                            authRepository = authRepository
                        )
                    }

                    // ── Group Selection ───────────────────────────────────────────────
                    composable(
                        "group_selection",
                        enterTransition = { scaleIn(initialScale = 0.92f, animationSpec = BounceInFloat) + fadeIn(SmoothFloat) },
                        exitTransition  = { scaleOut(targetScale = 1.06f, animationSpec = SmoothFloat) + fadeOut(SmoothFloat) },
                        popEnterTransition = { scaleIn(initialScale = 0.92f, animationSpec = BounceInFloat) + fadeIn(SmoothFloat) },
                        popExitTransition  = { scaleOut(targetScale = 1.06f, animationSpec = SmoothFloat) + fadeOut(SmoothFloat) }
                    ) {
                        GroupSelectionScreen(
                            navController = navController,
                            authRepository = authRepository
                        )
                    }

                    // ── Dashboard ─────────────────────────────────────────────────────
                    composable(
                        "dashboard",
                        enterTransition = { fadeIn(SmoothFloat) + scaleIn(initialScale = 0.97f, animationSpec = SmoothFloat) },
                        exitTransition  = { fadeOut(SmoothFloat) + scaleOut(targetScale = 1.03f, animationSpec = SmoothFloat) },
                        popEnterTransition = { fadeIn(SmoothFloat) + scaleIn(initialScale = 0.97f, animationSpec = SmoothFloat) },
                        popExitTransition  = { fadeOut(SmoothFloat) + scaleOut(targetScale = 1.03f, animationSpec = SmoothFloat) }
                    ) {
                        DashboardScreen(
                            navController = navController,
                            groupRepository = groupRepository,
                            authRepository = authRepository
                        )
                    }

                    // ── Add Bill ──────────────────────────────────────────────────────
                    composable(
                        "add_bill",
                        enterTransition = { slideInHorizontally(initialOffsetX = { it / 3 }, animationSpec = SmoothOffset) + fadeIn(SmoothFloat) },
                        exitTransition  = { slideOutHorizontally(targetOffsetX = { -it / 4 }, animationSpec = SmoothOffset) + fadeOut(SmoothFloat) },
                        popEnterTransition = { slideInHorizontally(initialOffsetX = { -it / 3 }, animationSpec = SmoothOffset) + fadeIn(SmoothFloat) },
                        popExitTransition  = { slideOutHorizontally(targetOffsetX = { it / 3 }, animationSpec = SmoothOffset) + fadeOut(SmoothFloat) }
                    ) {
                        AddBillScreen(
                            navController = navController,
                            groupRepository = groupRepository,
                            authRepository = authRepository
                        )
                    }

                    // ── Edit Bill ─────────────────────────────────────────────────────
                    composable(
                        "edit_bill/{billId}",
                        enterTransition = { slideInHorizontally(initialOffsetX = { it / 3 }, animationSpec = SmoothOffset) + fadeIn(SmoothFloat) },
                        exitTransition  = { slideOutHorizontally(targetOffsetX = { -it / 4 }, animationSpec = SmoothOffset) + fadeOut(SmoothFloat) },
                        popEnterTransition = { slideInHorizontally(initialOffsetX = { -it / 3 }, animationSpec = SmoothOffset) + fadeIn(SmoothFloat) },
                        popExitTransition  = { slideOutHorizontally(targetOffsetX = { it / 3 }, animationSpec = SmoothOffset) + fadeOut(SmoothFloat) }
                    ) { backStackEntry ->
                        val billId = backStackEntry.arguments?.getString("billId")
                        // When the argument is absent the route composes nothing, leaving an empty
                        // screen instead of crashing on a null id.
                        if (billId != null) {
                            AddBillScreen(
                                navController = navController,
                                groupRepository = groupRepository,
                                authRepository = authRepository,
                                editingBillId = billId
                            )
                        }
                    }

                    // ── Bill Details ──────────────────────────────────────────────────
                    composable(
                        "bill_details/{billId}",
                        enterTransition = { slideInHorizontally(initialOffsetX = { it / 3 }, animationSpec = SmoothOffset) + fadeIn(SmoothFloat) },
                        exitTransition  = { slideOutHorizontally(targetOffsetX = { -it / 4 }, animationSpec = SmoothOffset) + fadeOut(SmoothFloat) },
                        popEnterTransition = { slideInHorizontally(initialOffsetX = { -it / 3 }, animationSpec = SmoothOffset) + fadeIn(SmoothFloat) },
                        popExitTransition  = { slideOutHorizontally(targetOffsetX = { it / 3 }, animationSpec = SmoothOffset) + fadeOut(SmoothFloat) }
                    ) { backStackEntry ->
                        val billId = backStackEntry.arguments?.getString("billId")
                        // The current user id comes from the auth repository at composition time
                        // and falls back to a default when none is stored.
                        if (billId != null) {
                            BillDetailsScreen(
                                billId = billId,
                                groupRepository = groupRepository,
                                navController = navController,
                                currentUserId = authRepository.getUserId() ?: ""
                            )
                        }
                    }

                    // ── Settle ────────────────────────────────────────────────────────
                    composable(
                        "settle/{userId}",
                        enterTransition = { slideInHorizontally(initialOffsetX = { it / 3 }, animationSpec = SmoothOffset) + fadeIn(SmoothFloat) },
                        exitTransition  = { slideOutHorizontally(targetOffsetX = { -it / 4 }, animationSpec = SmoothOffset) + fadeOut(SmoothFloat) },
                        popEnterTransition = { slideInHorizontally(initialOffsetX = { -it / 3 }, animationSpec = SmoothOffset) + fadeIn(SmoothFloat) },
                        popExitTransition  = { slideOutHorizontally(targetOffsetX = { it / 3 }, animationSpec = SmoothOffset) + fadeOut(SmoothFloat) }
                    ) { backStackEntry ->
                        val otherUserId = backStackEntry.arguments?.getString("userId")
                        if (otherUserId != null) {
                            SettleScreen(
                                navController = navController,
                                groupRepository = groupRepository,
                                authRepository = authRepository,
                                otherUserId = otherUserId
                            )
                        }
                    }

                    // ── QR Scan ───────────────────────────────────────────────────────
                    composable(
                        "qr_scan",
                        enterTransition = { scaleIn(initialScale = 0.88f, animationSpec = BounceInFloat) + fadeIn(SmoothFloat) },
                        exitTransition  = { scaleOut(targetScale = 1.06f, animationSpec = SmoothFloat) + fadeOut(SmoothFloat) },
                        popEnterTransition = { fadeIn(SmoothFloat) },
                        popExitTransition  = { fadeOut(SmoothFloat) }
                    ) {
                        // Results go back to whichever screen opened the scanner through that
                        // entry's SavedStateHandle and are then popped. For example, "JOIN:abc"
                        // stores "abc" under scannedGroupId, and "INVITE:bob" stores "bob" under
                        // scannedUsername.
                        QrScanScreen(
                            onScanned = { groupId ->
                                if (groupId.startsWith("JOIN:")) {
                                    // substringAfter splits at the first occurrence of the prefix,
                                    // so an id that itself contains "JOIN:" keeps the rest intact.
                                    val actualId = groupId.substringAfter("JOIN:")
                                    navController.previousBackStackEntry?.savedStateHandle?.set("scannedGroupId", actualId)
                                } else if (groupId.startsWith("INVITE:")) {
                                    // A scanned value with neither prefix stores nothing but still
                                    // pops back, and if there is no previous entry the safe call
                                    // skips the store silently.
                                    val username = groupId.substringAfter("INVITE:")
                                    navController.previousBackStackEntry?.savedStateHandle?.set("scannedUsername", username)
                                }
                                navController.popBackStack()
                            }
                        )
                    }

                    // ── QR Display ────────────────────────────────────────────────────
                    composable(
                        "qr_display?groupId={groupId}&username={username}",
                        arguments = listOf(
                            navArgument("groupId") { nullable = true; defaultValue = null },
                            navArgument("username") { nullable = true; defaultValue = null }
                        ),
                        enterTransition = { scaleIn(initialScale = 0.88f, animationSpec = BounceInFloat) + fadeIn(SmoothFloat) },
                        exitTransition  = { scaleOut(targetScale = 1.06f, animationSpec = SmoothFloat) + fadeOut(SmoothFloat) },
                        popEnterTransition = { fadeIn(SmoothFloat) },
                        popExitTransition  = { fadeOut(SmoothFloat) }
                    ) { backStackEntry ->
                        val groupId = backStackEntry.arguments?.getString("groupId")
                        // Both arguments are optional query parameters defaulting to null, so
                        // navigating to plain "qr_display" gives the screen two nulls and it must
                        // handle either being missing.
                        val username = backStackEntry.arguments?.getString("username")
                        QrDisplayScreen(
                            navController = navController,
                            groupId = groupId,
                            username = username
                        )
                    }

                }
            }
        }
    }

    /**
     * Called when the activity is already running and receives a new intent; it repeats the
     * resume-time reconnect without checking login or group state first.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent replaces the stored intent so later getIntent calls see this one instead of
        // the launch intent.
        setIntent(intent)
        
        // Reconnect WebSockets and refresh group data
        lifecycleScope.launch {
            // The steps run in order inside one try, so the token is set before sockets open, and
            // an exception in any step skips the rest, for example a failure in getGroupIds means
            // no connect and no refresh.
            try {
                WebSocketManager.setAuthToken(authRepository.getToken())
                val ids = groupRepository.getGroupIds()
                // Connects every group the repository knows, not only the current one, using the
                // token just pushed.
                WebSocketManager.connectAll(ids)
                groupRepository.refreshData()
            } catch (e: Exception) {
                // Errors are only printed; lifecycleScope cancels this coroutine if the activity
                // is destroyed first.
                e.printStackTrace()
            }
        }
    }

    /**
     * WebSocketManager is shared beyond this activity, so every socket is closed here on each
     * destroy, including one caused by a configuration change; a recreated activity reopens them
     * on its next ON_RESUME when logged in with a group.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Close all WebSocket connections
        WebSocketManager.disconnect()
    }
}
