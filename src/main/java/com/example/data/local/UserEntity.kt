/*
 * Holds one group member record, with deletion kept as a flag.
 */
package com.example.data.local

data class UserEntity(
    val id: String,
    val groupId: String,
    val username: String,
    val isDeleted: Boolean,
    val createdAt: String
)
