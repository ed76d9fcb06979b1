/*
 * Works out how much one group member owes another from bill shares and settlements, and splits a
 * total into near-equal whole-number parts. computePairwiseNet indexes bills by id, adds up the
 * open shares that each member owes on bills the other paid, subtracts the counted settlements in
 * each direction, and returns one signed balance. distributeShares stands alone and reads no
 * ledger data.
 */
package com.example.data

import com.example.network.BillDto
import com.example.network.BillShareDto
import com.example.network.SettlementDto

object Ledger {
    /**
     * A positive result means a owes b and a negative one means b owes a. Example: a owes 500, has
     * paid 200, and b owes 100, so (500-200)-(100-0) = 200.
     */
    fun computePairwiseNet(
        a: String,
        b: String,
        billShares: List<BillShareDto>,
        bills: List<BillDto>,
        settlements: List<SettlementDto>
    ): Long {
        // A later bill with a duplicate id replaces the earlier one. A share whose bill is absent
        // is skipped at the lookup below.
        val billsMap = bills.associateBy { it.id }
        
        // 1. Calculate gross debts from shares
        // Positive value means 'a' owes 'b'
        var aOwesBGross = 0L
        var bOwesAGross = 0L
        
        for (share in billShares) {
            if (share.is_settled) continue
            val bill = billsMap[share.bill_id] ?: continue
            if (bill.is_marked_as_paid) continue
            
            // A blank paid_by falls back to the uploader, the same rule BillDto.toEntity applies.
            val effectivePayer = bill.paid_by.ifBlank { bill.uploaded_by }
            
            if (share.user_id == a && effectivePayer == b) {
                aOwesBGross += share.amount_owed
            } else if (share.user_id == b && effectivePayer == a) {
                bOwesAGross += share.amount_owed
            }
        }
        
        // 2. Calculate settlements
        // Positive value means 'a' paid 'b', reducing what 'a' owes 'b'
        var aPaidB = 0L
        var bPaidA = 0L
        
        for (s in settlements) {
            // Any other status, including unknown ones, counts toward the totals.
            if (s.is_undone || s.status == "PENDING" || s.status == "REJECTED" || s.status == "CANCELLED") continue
            
            if (s.from_user == a && s.to_user == b) {
                aPaidB += s.amount
            } else if (s.from_user == b && s.to_user == a) {
                bPaidA += s.amount
            }
        }
        
        // 3. Net out gross debts and settlements
        // Positive value: (amount a owes b)
        return (aOwesBGross - aPaidB) - (bOwesAGross - bPaidA)
    }
    
    /**
     * Zero users gives an empty list.
     */
    fun distributeShares(totalAmount: Long, numUsers: Int): List<Long> {
        if (numUsers == 0) return emptyList()
        val base = totalAmount / numUsers
        // For 1000 split among 3 users, base is 333 and remainder is 1, which gives [334, 333,
        // 333].
        val remainder = (totalAmount % numUsers).toInt()
        val shares = ArrayList<Long>(numUsers)
        for (i in 0 until numUsers) {
            shares.add(if (i < remainder) base + 1L else base)
        }
        return shares
    }
}
