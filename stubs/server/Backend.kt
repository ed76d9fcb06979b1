/**
 * Stands in for the app's own backend server: the REST API under /api/ that ApiService calls and
 * the /ws group sockets WebSocketManager opens, served by Javalin over a [BackendState]. Bodies are
 * the app's own DTOs through kotlinx.serialization, so JSON names match. Settings (system
 * properties): backend.port (main only), backend.heartbeat_seconds (default 20), backend.version_code,
 * backend.version_name, backend.download_url, backend.release_notes, backend.force_update.
 */
package stubs.server

import com.example.network.AppVersionInfo
import com.example.network.AuthReq
import com.example.network.AuthRes
import com.example.network.CreateBillReq
import com.example.network.CreateGroupReq
import com.example.network.CreateGroupRes
import com.example.network.CreateSettlementReq
import com.example.network.EditBillReq
import com.example.network.FcmTokenReq
import com.example.network.GroupVersionResponse
import com.example.network.JoinGroupReq
import com.example.network.MarkBillPaidReq
import com.example.network.RespondSettlementReq
import com.example.network.SettleShareReq
import io.javalin.Javalin
import io.javalin.http.BadRequestResponse
import io.javalin.http.ContentType
import io.javalin.http.Context
import io.javalin.http.Handler
import io.javalin.websocket.WsContext
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** A running backend: the port it listens on, and [stop]. */
class RunningBackend(val port: Int, private val app: Javalin, private val sender: ScheduledExecutorService) {
    fun stop() {
        sender.shutdownNow()
        app.stop()
    }
}

object Backend {
    /** Responses carry every field, nulls and defaults included: the app's DTOs require some of them. */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val eventJson = Json { explicitNulls = false }

    /** Starts a fresh, empty backend on host:port (0 = any free port). */
    fun start(port: Int = 0, host: String = "127.0.0.1"): RunningBackend {
        val heartbeat = System.getProperty("backend.heartbeat_seconds", "20").toLong()
        // One thread sends every socket frame, so a heartbeat never overlaps an event on a socket.
        val sender = Executors.newSingleThreadScheduledExecutor { Thread(it, "backend-ws").apply { isDaemon = true } }
        val sockets = ConcurrentHashMap<WsContext, String>()
        fun push(ctx: WsContext, text: String) = sender.execute { runCatching { if (ctx.session.isOpen) ctx.send(text) } }
        val state = BackendState { groupId, event ->
            val text = eventJson.encodeToString(event)
            sockets.forEach { (ctx, g) -> if (g == groupId) push(ctx, text) }
        }

        fun Context.account() = state.account(header("Authorization")?.removePrefix("Bearer ")?.trim())
        fun Context.group() = state.group(account(), header("X-Group-Id"))
        fun route(body: (Context) -> Unit) = Handler { ctx -> synchronized(state) { body(ctx) } }

        val app = Javalin.create { cfg ->
            cfg.showJavalinBanner = false
            cfg.startupWatcherEnabled = false
            // Jetty's idle timeout (30 s by default) stays well above the heartbeat period.
            cfg.jetty.modifyWebSocketServletFactory { it.idleTimeout = Duration.ofSeconds(maxOf(300, heartbeat * 3)) }
        }
        app.apply {
            get("/api/ping", route { it.send(mapOf("status" to "ok")) })
            post("/api/auth/register", route { ctx ->
                val r = ctx.parse<AuthReq>()
                ctx.send(state.register(r.username, r.password).let { (t, id) -> AuthRes(t, id) })
            })
            post("/api/auth/login", route { ctx ->
                val r = ctx.parse<AuthReq>()
                ctx.send(state.login(r.username, r.password).let { (t, id) -> AuthRes(t, id) })
            })
            post("/api/groups", route { ctx -> val u = ctx.account(); ctx.send(CreateGroupRes(state.createGroup(u, ctx.parse<CreateGroupReq>().group_name))) })
            post("/api/groups/join", route { ctx -> val u = ctx.account(); state.joinGroup(u, ctx.parse<JoinGroupReq>().group_id) })
            get("/api/users/me/groups", route { ctx -> ctx.send(state.myGroups(ctx.account())) })
            get("/api/group/data", route { ctx -> ctx.send(state.data(ctx.group())) })
            get("/api/groups/version", route { ctx -> ctx.send(GroupVersionResponse(ctx.group().version.toString())) })
            post("/api/bills", route { ctx ->
                val u = ctx.account(); val g = ctx.group(); val r = ctx.parse<CreateBillReq>()
                ctx.send(state.createBill(u, g, r.client_sync_id, r.title, r.total_amount, r.category, r.shares, r.paid_by))
            })
            put("/api/bills/{id}", route { ctx ->
                val u = ctx.account(); val g = ctx.group(); val r = ctx.parse<EditBillReq>()
                state.editBill(u, g, ctx.pathParam("id"), r.title, r.total_amount, r.category, r.shares, r.paid_by)
            })
            delete("/api/bills/{id}", route { ctx -> state.deleteBill(ctx.account(), ctx.group(), ctx.pathParam("id")) })
            put("/api/bills/{id}/mark_paid", route { ctx ->
                state.markPaid(ctx.account(), ctx.group(), ctx.pathParam("id"), ctx.parse<MarkBillPaidReq>().is_paid)
            })
            put("/api/bill_shares/{id}/settle", route { ctx ->
                state.settleShare(ctx.account(), ctx.group(), ctx.pathParam("id"), ctx.parse<SettleShareReq>().is_settled)
            })
            post("/api/settlements", route { ctx ->
                val u = ctx.account(); val g = ctx.group(); val r = ctx.parse<CreateSettlementReq>()
                ctx.send(state.createSettlement(u, g, r.id, r.to_user, r.amount, r.note))
            })
            put("/api/settlements/{id}/respond", route { ctx ->
                state.respond(ctx.account(), ctx.group(), ctx.pathParam("id"), ctx.parse<RespondSettlementReq>().accepted)
            })
            delete("/api/settlements/{id}", route { ctx -> state.cancel(ctx.account(), ctx.group(), ctx.pathParam("id")) })
            post("/api/settlements/{id}/undo", route { ctx -> state.undo(ctx.account(), ctx.group(), ctx.pathParam("id")) })
            delete("/api/group/user", route { ctx -> state.leave(ctx.account(), ctx.group()) })
            post("/api/group/remind", route { ctx -> state.remind(ctx.account(), ctx.group()) })
            delete("/api/users/me", route { ctx -> state.deleteAccount(ctx.account()) })
            post("/api/fcm-token", route { ctx -> state.fcm(ctx.account(), ctx.parse<FcmTokenReq>().token, true) })
            delete("/api/fcm-token", route { ctx -> state.fcm(ctx.account(), ctx.parse<FcmTokenReq>().token, false) })
            get("/api/app/version") { ctx ->
                fun p(key: String): String? = System.getProperty(key)
                ctx.send(
                    AppVersionInfo(
                        p("backend.version_code")?.toInt() ?: 1, p("backend.version_name") ?: "1.0.0", p("backend.download_url") ?: "",
                        p("backend.release_notes"), p("backend.force_update").toBoolean()
                    )
                )
            }

            // The token comes in the query (or as a bearer header); the first {"auth_token"} frame is ignored.
            wsBeforeUpgrade("/ws", route { ctx ->
                val token = ctx.queryParam("token") ?: ctx.header("Authorization")?.removePrefix("Bearer ")?.trim()
                state.group(state.account(token), ctx.queryParam("group_id"))
            })
            ws("/ws") { ws ->
                ws.onConnect { ctx -> sockets[ctx] = ctx.queryParam("group_id")!! }
                ws.onClose { ctx -> sockets.remove(ctx) }
                ws.onError { ctx -> sockets.remove(ctx) }
            }
        }.start(host, port)
        sender.scheduleAtFixedRate({ sockets.keys.forEach { push(it, """{"type":"heartbeat"}""") } }, heartbeat, heartbeat, TimeUnit.SECONDS)
        return RunningBackend(app.port(), app, sender)
    }

    private inline fun <reified T> Context.parse(): T =
        try { json.decodeFromString<T>(body()) } catch (e: IllegalArgumentException) { throw BadRequestResponse(e.message ?: "bad body") }

    private inline fun <reified T> Context.send(value: T) {
        contentType(ContentType.APPLICATION_JSON).result(json.encodeToString(value))
    }
}

/** Runs the backend standalone on backend.port (default 8080) until the process is stopped. */
fun main() {
    val backend = Backend.start(System.getProperty("backend.port", "8080").toInt())
    println("Backend listening on http://127.0.0.1:${backend.port}/api/ and ws://127.0.0.1:${backend.port}/ws")
}
