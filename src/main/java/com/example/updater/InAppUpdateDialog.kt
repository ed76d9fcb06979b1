package com.example.updater

import android.content.Intent
import android.net.Uri
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.pm.PackageInfoCompat

/**
 * Offers a newer version than this build's versionCode: Update opens its download_url, Later closes
 * the dialog; a forced update can't be closed.
 */
@Composable
fun InAppUpdateDialog() {
    val context = LocalContext.current
    val info = UpdaterManager.latestVersion.collectAsState().value ?: return
    val installed = remember { PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)) }
    var closed by remember(info) { mutableStateOf(false) }
    if (closed || info.version_code <= installed) return
    AlertDialog(
        onDismissRequest = { if (!info.force_update) closed = true },
        title = { Text("Update available") },
        text = { Text("Version ${info.version_name}" + (info.release_notes?.let { "\n\n$it" } ?: "")) },
        confirmButton = {
            TextButton(onClick = {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.download_url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }) { Text("Update") }
        },
        dismissButton = if (info.force_update) null else {
            { TextButton(onClick = { closed = true }) { Text("Later") } }
        }
    )
}
