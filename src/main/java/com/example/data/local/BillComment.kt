/*
 * One bill comment row. id is assigned on insert, and createdAt defaults to the current epoch
 * milliseconds.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bill_comments")
data class BillComment(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val billId: String,
    val username: String,
    val content: String,
    val createdAt: Long = System.currentTimeMillis()
)
