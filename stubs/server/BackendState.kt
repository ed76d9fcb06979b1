/**
 * Stands in for the app's backend database and its rules: accounts and tokens, groups and their
 * members, bills with their shares, settlements and push tokens, all held in memory. Refusals are
 * thrown as Javalin HTTP errors (400 bad input, 401 no session, 403 not a member, 404 unknown id,
 * 409 conflict); every write to a group bumps its version and hands an [Event] to [emit].
 */
package stubs.server

import com.example.network.BillDto
import com.example.network.BillShareDto
import com.example.network.GroupDataResponse
import com.example.network.GroupResponse
import com.example.network.SettlementDto
import com.example.network.UserDto
import com.example.util.CurrencyUtil.formatPaisa
import io.javalin.http.BadRequestResponse
import io.javalin.http.ConflictResponse
import io.javalin.http.ForbiddenResponse
import io.javalin.http.NotFoundResponse
import io.javalin.http.UnauthorizedResponse
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlinx.serialization.Serializable

/** A socket message; target_users only when the event concerns particular users. */
@Serializable
class Event(val type: String, val actor: String, val actor_id: String, val message: String, val target_users: List<String>? = null)

class Account(val id: String, val username: String, val password: String, val createdAt: String) {
    var deleted = false
}

class Member(var joinedAt: String) {
    var left = false
}

class Group(val id: String, val name: String, val createdAt: String) {
    val members = LinkedHashMap<String, Member>()
    val bills = LinkedHashMap<String, BillDto>()
    val shares = LinkedHashMap<String, BillShareDto>()
    val settlements = LinkedHashMap<String, SettlementDto>()
    /** client_sync_id -> bill id, so a queued bill sent again is not added twice. */
    val syncIds = HashMap<String, String>()
    var version = 0L

    fun active() = members.filterValues { !it.left }.keys
}

/** Callers hold the instance's lock; [emit] receives (group id, event) after each group write. */
class BackendState(private val emit: (String, Event) -> Unit) {
    private val accounts = HashMap<String, Account>()
    private val byName = HashMap<String, String>()
    private val tokens = HashMap<String, String>()
    val groups = LinkedHashMap<String, Group>()
    private val fcmTokens = HashMap<String, MutableSet<String>>()
    private var lastMillis = 0L

    /** UTC with fixed millisecond width and strictly rising, so text order is time order. */
    private fun now(): String {
        lastMillis = maxOf(System.currentTimeMillis(), lastMillis + 1)
        return STAMP.format(Instant.ofEpochMilli(lastMillis))
    }

    private fun uuid() = UUID.randomUUID().toString()

    private fun touch(g: Group, u: Account, type: String, message: String, targets: List<String>? = null) {
        g.version++
        emit(g.id, Event(type, u.username, u.id, message, targets))
    }

    fun register(username: String, password: String?): Pair<String, String> {
        if (username.isBlank() || password.isNullOrBlank()) throw BadRequestResponse("username and password required")
        if (byName.containsKey(username.lowercase())) throw ConflictResponse("username taken")
        val a = Account(uuid(), username.trim(), password, now())
        accounts[a.id] = a
        byName[a.username.lowercase()] = a.id
        return newToken(a) to a.id
    }

    fun login(username: String, password: String?): Pair<String, String> {
        val a = byName[username.trim().lowercase()]?.let { accounts[it] }
        if (a == null || a.password != password) throw UnauthorizedResponse("wrong username or password")
        return newToken(a) to a.id
    }

    private fun newToken(a: Account) = uuid().also { tokens[it] = a.id }

    fun account(token: String?): Account = token?.let { tokens[it] }?.let { accounts[it] } ?: throw UnauthorizedResponse()

    fun group(u: Account, groupId: String?): Group {
        if (groupId.isNullOrBlank()) throw BadRequestResponse("X-Group-Id missing")
        val g = groups[groupId] ?: throw NotFoundResponse("unknown group")
        if (g.members[u.id]?.left != false) throw ForbiddenResponse("not a member")
        return g
    }

    fun createGroup(u: Account, name: String): String {
        if (name.isBlank()) throw BadRequestResponse("group_name required")
        val g = Group(uuid(), name.trim(), now())
        g.members[u.id] = Member(g.createdAt)
        groups[g.id] = g
        touch(g, u, "group_created", "${u.username} created ${g.name}")
        return g.id
    }

    fun joinGroup(u: Account, groupId: String) {
        val g = groups[groupId.trim()] ?: throw NotFoundResponse("unknown group")
        val m = g.members[u.id]
        if (m != null && !m.left) return
        if (m == null) g.members[u.id] = Member(now()) else { m.left = false; m.joinedAt = now() }
        touch(g, u, "member_joined", "${u.username} joined ${g.name}")
    }

    fun myGroups(u: Account) = groups.values.filter { it.members[u.id]?.left == false }.map { GroupResponse(it.id, it.name, it.createdAt) }

    fun data(g: Group) = GroupDataResponse(
        g.name,
        g.members.map { (id, m) -> accounts.getValue(id).let { UserDto(id, g.id, it.username, m.left || it.deleted, m.joinedAt, it.createdAt) } },
        g.bills.values.toList(), g.shares.values.toList(), g.settlements.values.toList()
    )

    /** Empty shares split the amount equally over the current members, the first ones taking the remainder. */
    private fun shares(g: Group, title: String, amount: Long, given: Map<String, Long>, payer: String): Map<String, Long> {
        if (title.isBlank() || amount <= 0) throw BadRequestResponse("title and a positive amount required")
        val split = given.ifEmpty {
            val ids = g.active().toList()
            ids.withIndex().associate { (i, id) -> id to amount / ids.size + if (i < amount % ids.size) 1 else 0 }
        }
        if (split.values.any { it < 0 } || split.values.sum() != amount) throw BadRequestResponse("shares must add up to the amount")
        if ((split.keys + payer).any { it !in g.members }) throw BadRequestResponse("shares and payer must be group members")
        return split
    }

    fun createBill(u: Account, g: Group, syncId: String, title: String, amount: Long, category: String, given: Map<String, Long>, paidBy: String): BillDto {
        g.syncIds[syncId]?.let { id -> g.bills[id]?.let { return it } }
        val payer = paidBy.ifBlank { u.id }
        val split = shares(g, title, amount, given, payer)
        val bill = BillDto(uuid(), g.id, u.id, payer, title.trim(), amount, category.ifBlank { "General" }, false, now(), null)
        g.bills[bill.id] = bill
        split.forEach { (user, owed) -> uuid().let { g.shares[it] = BillShareDto(it, bill.id, user, owed, false) } }
        if (syncId.isNotBlank()) g.syncIds[syncId] = bill.id
        touch(g, u, "bill_added", "${u.username} added ${bill.title} (${formatPaisa(amount)})")
        return bill
    }

    private fun bill(g: Group, id: String) = g.bills[id] ?: throw NotFoundResponse("unknown bill")

    /** A member keeps their share (id, and settled state while the amount is unchanged). */
    fun editBill(u: Account, g: Group, id: String, title: String, amount: Long, category: String, given: Map<String, Long>, paidBy: String) {
        val old = bill(g, id)
        val payer = paidBy.ifBlank { old.paid_by }
        val split = shares(g, title, amount, given, payer)
        g.bills[id] = old.copy(title = title.trim(), total_amount = amount, category = category.ifBlank { old.category }, paid_by = payer, edited_at = now())
        val before = g.shares.values.filter { it.bill_id == id }.associateBy { it.user_id }
        before.values.forEach { g.shares.remove(it.id) }
        split.forEach { (user, owed) ->
            val s = before[user]?.takeIf { it.amount_owed == owed } ?: BillShareDto(before[user]?.id ?: uuid(), id, user, owed, false)
            g.shares[s.id] = s
        }
        touch(g, u, "bill_edited", "${u.username} edited ${title.trim()}")
    }

    /** The bill and its shares are removed: the app's lists and Ledger never look at is_deleted. */
    fun deleteBill(u: Account, g: Group, id: String) {
        val b = bill(g, id)
        g.bills.remove(id)
        g.shares.values.removeIf { it.bill_id == id }
        touch(g, u, "bill_deleted", "${u.username} deleted ${b.title}")
    }

    fun markPaid(u: Account, g: Group, id: String, paid: Boolean) {
        val b = bill(g, id).copy(is_marked_as_paid = paid)
        g.bills[id] = b
        touch(g, u, "bill_marked_paid", "${u.username} marked ${b.title} as ${if (paid) "paid" else "unpaid"}")
    }

    fun settleShare(u: Account, g: Group, id: String, settled: Boolean) {
        val s = (g.shares[id] ?: throw NotFoundResponse("unknown share")).copy(is_settled = settled, settled_at = if (settled) now() else null)
        g.shares[id] = s
        val b = g.bills.getValue(s.bill_id)
        touch(g, u, "share_settled", "${u.username} marked a share of ${b.title} as ${if (settled) "settled" else "unsettled"}", listOf(s.user_id, b.paid_by).distinct())
    }

    fun createSettlement(u: Account, g: Group, id: String?, to: String, amount: Long, note: String?): SettlementDto {
        id?.let { g.settlements[it] }?.let { return it }
        if (to == u.id || to !in g.active() || amount <= 0) throw BadRequestResponse("another member and a positive amount required")
        val s = SettlementDto(id?.ifBlank { null } ?: uuid(), g.id, u.id, to, amount, note, false, null, now(), "PENDING")
        g.settlements[s.id] = s
        touch(g, u, "settlement_request", "${u.username} sent a settlement request of ${formatPaisa(amount)}", listOf(to))
        return s
    }

    private fun settlement(g: Group, id: String) = g.settlements[id] ?: throw NotFoundResponse("unknown settlement")

    private fun pending(s: SettlementDto) {
        if (s.status != "PENDING" || s.is_undone) throw ConflictResponse("settlement is ${s.status}")
    }

    fun respond(u: Account, g: Group, id: String, accepted: Boolean) {
        val s = settlement(g, id)
        if (u.id != s.to_user) throw ForbiddenResponse("only the receiver answers")
        pending(s)
        g.settlements[id] = s.copy(status = if (accepted) "CONFIRMED" else "REJECTED")
        touch(
            g, u, if (accepted) "settlement_confirmed" else "settlement_rejected",
            "${u.username} ${if (accepted) "accepted" else "declined"} the settlement of ${formatPaisa(s.amount)}", listOf(s.from_user)
        )
    }

    fun cancel(u: Account, g: Group, id: String) {
        val s = settlement(g, id)
        if (u.id != s.from_user) throw ForbiddenResponse("only the sender cancels")
        pending(s)
        g.settlements[id] = s.copy(status = "CANCELLED")
        touch(g, u, "settlement_cancelled", "${u.username} cancelled the settlement request of ${formatPaisa(s.amount)}", listOf(s.to_user))
    }

    fun undo(u: Account, g: Group, id: String) {
        val s = settlement(g, id)
        if (s.is_undone) throw ConflictResponse("already undone")
        g.settlements[id] = s.copy(is_undone = true, undone_by = u.id)
        touch(g, u, "settlement_undone", "${u.username} undid the settlement of ${formatPaisa(s.amount)}", listOf(s.from_user, s.to_user))
    }

    fun leave(u: Account, g: Group, message: String = "${u.username} left ${g.name}") {
        g.members.getValue(u.id).left = true
        touch(g, u, "member_left", message)
    }

    fun remind(u: Account, g: Group) =
        touch(g, u, "reminder", "${u.username} reminds you to settle up in ${g.name}", (g.active() - u.id).toList())

    /** Leaves every group, ends every session and frees the username; past rows keep the user, marked deleted. */
    fun deleteAccount(u: Account) {
        groups.values.filter { it.members[u.id]?.left == false }.forEach { leave(u, it, "${u.username} deleted their account") }
        u.deleted = true
        tokens.values.removeIf { it == u.id }
        byName.remove(u.username.lowercase())
        fcmTokens.remove(u.id)
    }

    fun fcm(u: Account, token: String, add: Boolean) {
        if (token.isBlank()) throw BadRequestResponse("token required")
        val set = fcmTokens.getOrPut(u.id) { mutableSetOf() }
        if (add) set.add(token) else if (!set.remove(token)) throw NotFoundResponse("unknown token")
    }

    companion object {
        private val STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
    }
}
