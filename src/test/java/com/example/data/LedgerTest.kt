package com.example.data

import com.example.network.BillDto
import com.example.network.BillShareDto
import com.example.network.SettlementDto
import org.junit.Assert.assertEquals
import org.junit.Test

class LedgerTest {
    private fun bill(id: String, paidBy: String, uploadedBy: String = paidBy, paid: Boolean = false) =
        BillDto(id, "g", uploadedBy, paidBy, "t", 0, is_deleted = false, created_at = "", edited_at = null, is_marked_as_paid = paid)

    private fun share(bill: String, user: String, amount: Long, settled: Boolean = false) =
        BillShareDto("$bill-$user", bill, user, amount, settled)

    private fun settlement(from: String, to: String, amount: Long, status: String = "CONFIRMED", undone: Boolean = false) =
        SettlementDto("s$from$to$status$undone", "g", from, to, amount, null, undone, null, "", status)

    @Test
    fun netCountsOpenSharesBothWaysAndConfirmedSettlementsOnly() {
        // b3 is marked as paid, so amy's 1000 on it must not count toward what she owes.
        val bills = listOf(bill("b1", "bob"), bill("b2", "amy"), bill("b3", "bob", paid = true), bill("b4", "", uploadedBy = "bob"))
        // The settled 300, the 1000 on paid bill b3 and the 999 on a bill not in the list must all
        // stay out of the 350.
        val shares = listOf(
            share("b1", "amy", 500), share("b2", "bob", 200), share("b3", "amy", 1000),
            share("b1", "amy", 300, settled = true), share("b4", "amy", 50), share("missing", "amy", 999)
        )
        // amy owes bob 500 (b1) + 50 (b4, payer falls back to uploader); bob owes amy 200
        assertEquals(350L, Ledger.computePairwiseNet("amy", "bob", shares, bills, emptyList()))
        // Swapping the two users only flips the sign.
        assertEquals(-350L, Ledger.computePairwiseNet("bob", "amy", shares, bills, emptyList()))

        val settlements = listOf(
            settlement("amy", "bob", 100), settlement("amy", "bob", 1, "PENDING"), settlement("amy", "bob", 2, "REJECTED"),
            settlement("amy", "bob", 4, "CANCELLED"), settlement("amy", "bob", 8, undone = true), settlement("bob", "amy", 10)
        )
        // Only CONFIRMED settlements that are not undone count. Amy's 100 to bob lowers her debt
        // and bob's 10 to amy raises it. The other amounts are powers of two, so any one counted
        // by mistake shows in the sum.
        assertEquals(350L - 100 + 10, Ledger.computePairwiseNet("amy", "bob", shares, bills, settlements))
    }

    @Test
    fun distributeSharesGivesTheRemainderToTheFirstUsers() {
        // 10 over 3 is 3 each with 1 left over, and the first user gets it.
        assertEquals(listOf(4L, 3L, 3L), Ledger.distributeShares(10, 3))
        assertEquals(listOf(3334L, 3333L, 3333L), Ledger.distributeShares(10000, 3))
        // Zero users gives an empty list instead of a division by zero.
        assertEquals(emptyList<Long>(), Ledger.distributeShares(10, 0))
    }
}
