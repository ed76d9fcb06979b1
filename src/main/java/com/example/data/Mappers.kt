/*
 * Converts users, bills, bill shares and settlements between the snake_case network DTOs and the
 * Room entities, copying field by field in both directions. A round trip does not always give back
 * the same values. Usernames get their first letter capitalized in both directions. A user's
 * stored date prefers joined_at. A bill with a blank payer is stored with its uploader as the
 * payer.
 */
package com.example.data

import com.example.data.local.BillEntity
import com.example.data.local.BillShareEntity
import com.example.data.local.SettlementEntity
import com.example.data.local.UserEntity
import com.example.network.BillDto
import com.example.network.BillShareDto
import com.example.network.SettlementDto
import com.example.network.UserDto

/**
 * A non-null overrideGroupId wins over the DTO's group_id. Otherwise the DTO's own group is kept.
 */
fun UserDto.toEntity(overrideGroupId: String? = null): UserEntity {
    // createdAt takes joined_at unless it is empty, and falls back to created_at only then.
    // ifEmpty does not catch whitespace the way the bill mapper's ifBlank does.
    return UserEntity(
        id = this.id,
        groupId = overrideGroupId ?: this.group_id,
        username = this.username.replaceFirstChar { it.uppercase() },
        isDeleted = this.is_deleted,
        createdAt = this.joined_at.ifEmpty { this.created_at }
    )
}

fun BillDto.toEntity(): BillEntity {
    // paidBy is stored already resolved, so BillEntity.toDto later sends the uploader as the
    // payer. Example: paid_by " " with uploaded_by "u1" is stored as "u1".
    return BillEntity(
        id = this.id,
        groupId = this.group_id,
        uploadedBy = this.uploaded_by,
        paidBy = this.paid_by.ifBlank { this.uploaded_by },
        title = this.title,
        totalAmount = this.total_amount,
        category = this.category,
        isDeleted = this.is_deleted,
        createdAt = this.created_at,
        editedAt = this.edited_at,
        isMarkedAsPaid = this.is_marked_as_paid
    )
}

fun BillShareDto.toEntity(): BillShareEntity {
    return BillShareEntity(
        id = this.id,
        billId = this.bill_id,
        userId = this.user_id,
        amountOwed = this.amount_owed,
        isSettled = this.is_settled,
        settledAt = this.settled_at
    )
}

/**
 * status is copied unchanged. Ledger matches it against the exact uppercase strings, so a change
 * in case would make it count.
 */
fun SettlementDto.toEntity(): SettlementEntity {
    return SettlementEntity(
        id = this.id,
        groupId = this.group_id,
        fromUser = this.from_user,
        toUser = this.to_user,
        amount = this.amount,
        note = this.note,
        isUndone = this.is_undone,
        undoneBy = this.undone_by,
        createdAt = this.created_at,
        status = this.status
    )
}

/**
 * Both created_at and joined_at come from createdAt, which already held joined_at when there was
 * one, so the DTO's original created_at is not restored.
 */
fun UserEntity.toDto(): UserDto {
    return UserDto(
        id = this.id,
        group_id = this.groupId,
        username = this.username.replaceFirstChar { it.uppercase() },
        is_deleted = this.isDeleted,
        created_at = this.createdAt,
        joined_at = this.createdAt
    )
}

fun BillEntity.toDto(): BillDto {
    return BillDto(
        id = this.id,
        group_id = this.groupId,
        uploaded_by = this.uploadedBy,
        paid_by = this.paidBy,
        title = this.title,
        total_amount = this.totalAmount,
        category = this.category,
        is_deleted = this.isDeleted,
        created_at = this.createdAt,
        edited_at = this.editedAt,
        is_marked_as_paid = this.isMarkedAsPaid
    )
}

fun BillShareEntity.toDto(): BillShareDto {
    return BillShareDto(
        id = this.id,
        bill_id = this.billId,
        user_id = this.userId,
        amount_owed = this.amountOwed,
        is_settled = this.isSettled,
        settled_at = this.settledAt
    )
}

fun SettlementEntity.toDto(): SettlementDto {
    return SettlementDto(
        id = this.id,
        group_id = this.groupId,
        from_user = this.fromUser,
        to_user = this.toUser,
        amount = this.amount,
        note = this.note,
        is_undone = this.isUndone,
        undone_by = this.undoneBy,
        created_at = this.createdAt,
        status = this.status
    )
}
