/*
 * Keeps one OkHttp WebSocket per group id, turns incoming JSON text into WsEvent values on a
 * shared flow, and reopens dropped sockets with exponential backoff. The public calls edit
 * desiredGroups and sockets and then call openSocket, which builds the URL and a listener for the
 * group. When a socket closes or fails, the listener removes its map entry and calls
 * scheduleReconnect, which reopens the socket only while shouldReconnect is true and the group is
 * still desired. setAuthToken must supply a non-null token first, or the connect calls return
 * without doing anything.
 */
package com.example.network

import android.util.Log
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

object WebSocketManager {
    /**
     * Holds the socket for each group, whether it is open or still connecting; the callbacks
     * remove an entry only while it still maps to their own socket, so a newer socket for the same
     * group is kept.
     */
    private val sockets = ConcurrentHashMap<String, WebSocket>()
    /**
     * Holds the groups that should stay connected; scheduleReconnect checks this set, so a group
     * removed from it is not reopened.
     */
    private val desiredGroups = ConcurrentHashMap.newKeySet<String>()
    /**
     * Counts consecutive reconnect attempts per group for the backoff; onOpen and forceReconnect
     * reset the count to 0.
     */
    private val reconnectAttempts = ConcurrentHashMap<String, Int>()
    /**
     * Only disconnect sets this to false; connect, connectAll and forceReconnect set it back to
     * true.
     */
    private var shouldReconnect: Boolean = true
    
    // Auth token used for all socket connections
    private var authToken: String? = null

    /**
     * There is no replay, so events emitted while nobody collects are dropped; with collectors, up
     * to 32 events can be buffered before emit suspends the launched coroutine.
     */
    private val _events = MutableSharedFlow<WsEvent>(extraBufferCapacity = 32)
    val events: SharedFlow<WsEvent> = _events.asSharedFlow()

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Written from OkHttp callback threads and read by timeSinceLastMessageMs on other threads.
     */
    @Volatile
    private var lastMessageAtMillis: Long = 0L

    val timeSinceLastMessageMs: Long
        get() = if (lastMessageAtMillis == 0L) Long.MAX_VALUE else System.currentTimeMillis() - lastMessageAtMillis

    fun setAuthToken(token: String?) {
        authToken = token
    }

    fun connect(groupId: String) {
        // Without a token the group is not added to desiredGroups either.
        if (authToken == null) return
        // Skips a group that already has a socket, so a second socket is not opened while one is
        // connecting.
        if (sockets.containsKey(groupId)) return
        shouldReconnect = true
        desiredGroups.add(groupId)
        openSocket(groupId)
    }

    fun connectAll(groupIds: Collection<String>) {
        if (authToken == null) return

        shouldReconnect = true
        val activeIds = groupIds.toSet()
        // After retainAll and the adds, desiredGroups holds exactly the ids in groupIds.
        desiredGroups.retainAll(activeIds)
        activeIds.forEach { desiredGroups.add(it) }

        // Each entry is removed before it is closed, so its onClosed finds no entry to remove, and
        // scheduleReconnect stops because the group is no longer desired.
        sockets.keys
            .filter { it !in activeIds }
            .forEach { staleGroupId ->
                sockets.remove(staleGroupId)?.let { staleSocket ->
                    reconnectAttempts.remove(staleGroupId)
                    try {
                        staleSocket.close(1000, "Group no longer active")
                    } catch (_: Exception) {
                    }
                }
            }

        // connect skips any group that still has a socket.
        groupIds.forEach { connect(it) }
    }

    fun ensureConnected(groupId: String) {
        if (!sockets.containsKey(groupId)) connect(groupId)
    }

    fun forceReconnect(groupId: String) {
        shouldReconnect = true
        desiredGroups.add(groupId)
        reconnectAttempts[groupId] = 0
        // The old socket's later failure callback does a conditional remove, which leaves the new
        // entry in place.
        val existing = sockets.remove(groupId)
        try { existing?.cancel() } catch (_: Exception) {}
        // Without a token the group stays desired, but no socket is opened.
        if (authToken != null) {
            openSocket(groupId)
        }
    }

    private fun openSocket(groupId: String) {
        // Captures the token once, so the URL, the header and the auth message all use the same
        // value even if setAuthToken runs meanwhile.
        val tokenSnapshot = authToken ?: return
        val base = System.getProperty("app.ws.url", "https://api.example").trim().trimEnd('/')
        val wsBase = when {
            base.startsWith("https://", ignoreCase = true) -> "wss://${base.substring(8)}"
            base.startsWith("http://", ignoreCase = true) -> "ws://${base.substring(7)}"
            else -> "wss://$base"
        }
        val encodedToken = try {
            URLEncoder.encode(tokenSnapshot, "UTF-8")
        } catch (_: Exception) {
            tokenSnapshot
        }
        val encodedGroupId = try {
            URLEncoder.encode(groupId, "UTF-8")
        } catch (_: Exception) {
            groupId
        }
        // The token is sent in the query, the bearer header and the auth_token message.
        val url = "$wsBase/ws?group_id=$encodedGroupId&token=$encodedToken"
        val request = Request.Builder()
            .url(url)
            .addHeader("Authorization", "Bearer $tokenSnapshot")
            .build()

        // Set by the close and failure callbacks, which may run before the socket is stored below.
        val ended = AtomicBoolean(false)
        // The call returns at once and the connection is made in the background; the listener
        // methods run on OkHttp threads.
        val ws = ApiClient.okHttpClient.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                lastMessageAtMillis = System.currentTimeMillis()
                // A successful open restarts the backoff at one second.
                reconnectAttempts[groupId] = 0
                val authPayload = JSONObject().apply { put("auth_token", tokenSnapshot) }
                webSocket.send(authPayload.toString())
                Log.d("WebSocket", "Connected to group $groupId")
                // Emit a 'connected' event to the flow
                scope.launch { _events.emit(WsEvent(type = "connected", actor = "", message = "", groupId = groupId)) }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                try {
                    val json = JSONObject(text)
                    val type = json.optString("type")

                    // A heartbeat only refreshes the liveness time and is not emitted.
                    if (type == "heartbeat") {
                        lastMessageAtMillis = System.currentTimeMillis()
                        return
                    }

                    val actor = json.optString("actor")
                    val actorId = json.optString("actor_id").ifBlank { null }
                    val targetUsersJson = json.optJSONArray("target_users")
                    val targetUsers = if (targetUsersJson != null) {
                        List(targetUsersJson.length()) { targetUsersJson.getString(it) }
                    } else {
                        null
                    }
                    // optString returns an empty string for a missing key, so the message falls
                    // back from "message" to "msg" to "text".
                    val message = json.optString("message")
                        .ifEmpty { json.optString("msg") }
                        .ifEmpty { json.optString("text") }

                    // For example, type "share_settled" with a blank actor gives "A group member
                    // updated a bill payment", and an unlisted type "bill_deleted" gives "A group
                    // member: bill_deleted".
                    val finalMessage = if (message.isBlank()) {
                        val actorLabel = actor.ifBlank { "A group member" }
                        when (type) {
                            "connected" -> ""
                            "create_bill", "bill_added", "new_bill" ->
                                "$actorLabel added a new bill"
                            "share_settled" -> "$actorLabel updated a bill payment"
                            "settlement_created", "settlement_request" ->
                                "$actorLabel sent a settlement request"
                            "settlement_confirmed" ->
                                "$actorLabel accepted the settlement"
                            "settlement_rejected" ->
                                "$actorLabel declined the settlement"
                            else -> if (type.isBlank()) "" else "$actorLabel: $type"
                        }
                    } else {
                        message
                    }

                    lastMessageAtMillis = System.currentTimeMillis()
                    val event = WsEvent(
                        type = type,
                        actor = actor,
                        actorId = actorId,
                        message = finalMessage,
                        targetUsers = targetUsers,
                        groupId = groupId
                    )
                    scope.launch { _events.emit(event) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                Log.d("WebSocket", "Closed ($groupId)")
                ended.set(true)
                // The two-argument remove leaves the map unchanged if the entry already points to
                // a newer socket.
                sockets.remove(groupId, webSocket)
                scheduleReconnect(groupId)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Log.e("WebSocket", "Failure ($groupId)", t)
                ended.set(true)
                sockets.remove(groupId, webSocket)
                scheduleReconnect(groupId)
            }
        })

        // Stored after newWebSocket returns, so listener callbacks may run before the entry
        // exists; a socket that has already ended is then removed here instead.
        sockets[groupId] = ws
        // Covers the case where onClosed or onFailure ran before the store above and found nothing
        // to remove.
        if (ended.get()) sockets.remove(groupId, ws)
    }

    fun disconnect() {
        // This is set first, so the close callbacks that follow find reconnecting turned off.
        shouldReconnect = false
        desiredGroups.clear()
        reconnectAttempts.clear()
        // close starts a graceful shutdown, and onClosed runs later on another thread, after the
        // map has been cleared.
        sockets.values.forEach { try { it.close(1000, "User disconnected") } catch (_: Exception) {} }
        sockets.clear()
        lastMessageAtMillis = 0L
    }

    fun disconnectGroup(groupId: String) {
        // shouldReconnect is left unchanged; removing the group from the desired set is what
        // blocks its reconnect.
        desiredGroups.remove(groupId)
        reconnectAttempts.remove(groupId)
        val existing = sockets.remove(groupId)
        try { existing?.close(1000, "Group disconnected") } catch (_: Exception) {}
    }

    private fun scheduleReconnect(groupId: String) {
        if (!shouldReconnect || !desiredGroups.contains(groupId)) return

        scope.launch {
            // Exponential backoff capped at 30 seconds
            val attempt = reconnectAttempts.getOrDefault(groupId, 0)
            // Attempt 0 waits 1000 ms, attempt 3 waits 8000 ms, and attempt 5 would wait 32000 ms
            // but is capped at 30000 ms.
            val delayMs = (1000.0 * 2.0.pow(attempt.toDouble())).toLong().coerceAtMost(30_000L)
            // The count goes up before the wait, so each failure in a row doubles the next delay.
            reconnectAttempts[groupId] = attempt + 1
            delay(delayMs)
            // This is checked again after the delay, because disconnect, disconnectGroup or
            // another open may have run during the wait.
            if (shouldReconnect && desiredGroups.contains(groupId) && !sockets.containsKey(groupId)) {
                openSocket(groupId)
            }
        }
    }
}
