/*
 * Launches a POST_NOTIFICATIONS request through the given launcher when that permission is not yet
 * granted.
 */
package com.example

import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.ContextCompat

internal fun MainActivity.requestNotificationPermission(
    launcher: ManagedActivityResultLauncher<String, Boolean>
) {
    // Below API 33 (TIRAMISU), this permission is not requested at runtime, so nothing happens.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) != android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            launcher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
