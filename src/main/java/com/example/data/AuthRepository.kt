package com.example.data

import android.content.Context
import com.example.network.ApiClient
import com.example.network.AuthReq
import com.example.network.AuthRes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The session (token, user id, username) and the active group, kept in SharedPreferences and
 * mirrored as StateFlows for the UI.
 */
class AuthRepository(context: Context) {
    private val prefs = context.getSharedPreferences("bill_split_auth", Context.MODE_PRIVATE)
    private val loggedIn = MutableStateFlow(getToken() != null)
    private val groupIdState = MutableStateFlow(getGroupId())
    val currentGroupId: StateFlow<String?> = groupIdState.asStateFlow()

    fun isLoggedIn(): StateFlow<Boolean> = loggedIn.asStateFlow()

    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)
    fun getUserId(): String? = prefs.getString(KEY_USER_ID, null)
    fun getUsername(): String? = prefs.getString(KEY_USERNAME, null)
    fun getGroupId(): String? = prefs.getString(KEY_GROUP_ID, null)

    fun setActiveGroup(groupId: String?) {
        prefs.edit().putString(KEY_GROUP_ID, groupId).apply()
        groupIdState.value = groupId
    }

    /** Throws the server's refusal (HttpException) or a network error; nothing is stored then. */
    suspend fun register(username: String, password: String) =
        storeSession(username, ApiClient.api.register(AuthReq(username, password)))

    suspend fun login(username: String, password: String) =
        storeSession(username, ApiClient.api.login(AuthReq(username, password)))

    private fun storeSession(username: String, res: AuthRes) {
        prefs.edit().putString(KEY_TOKEN, res.auth_token).putString(KEY_USER_ID, res.user_id)
            .putString(KEY_USERNAME, username).apply()
        loggedIn.value = true
    }

    fun logout() {
        prefs.edit().clear().apply()
        groupIdState.value = null
        loggedIn.value = false
    }

    private companion object {
        const val KEY_TOKEN = "auth_token"
        const val KEY_USER_ID = "user_id"
        const val KEY_USERNAME = "username"
        const val KEY_GROUP_ID = "group_id"
    }
}
