package com.example.network

/**
 * One event from a group's socket; actorId and targetUsers are null when the server omits them.
 */
data class WsEvent(
    val type: String,
    val actor: String,
    val actorId: String? = null,
    val message: String,
    val targetUsers: List<String>? = null,
    val groupId: String
)
