package com.example.updater

import com.example.network.ApiClient
import com.example.network.AppVersionInfo
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the server's latest app version once checked; InAppUpdateDialog offers it when it is newer
 * than the installed versionCode.
 */
object UpdaterManager {
    val latestVersion = MutableStateFlow<AppVersionInfo?>(null)

    /** An unreachable server leaves the last known version as it was. */
    suspend fun checkForUpdates() {
        try {
            latestVersion.value = ApiClient.api.checkAppVersion()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
