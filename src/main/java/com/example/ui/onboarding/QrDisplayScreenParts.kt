package com.example.ui.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Composable lambda singletons for QrDisplayScreen.
 *
 * A singleton Composable is a Composable that is allocated once rather than
 * on every invocation of the Composable function.
 */
@Suppress("ktlint")
internal object QrDisplayScreenParts {
  // Title of the top bar.
  internal val topBarTitle: @Composable () -> Unit = {
    Text("Group QR Code", fontWeight = FontWeight.Bold)
  }

  // Navigation icon of the top bar.
  internal val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
  }

  /**
   * Copy icon drawn at 20dp in the theme's primary color; the "Copy code" description is what
   * accessibility services announce for it.
   */
  internal val copyIcon: @Composable () -> Unit = {
    Icon(
      Icons.Default.ContentCopy,
      contentDescription = "Copy code",
      modifier = Modifier.size(20.dp),
      tint = MaterialTheme.colorScheme.primary
    )
  }

  /**
   * Receives RowScope, so it must be passed as the content of a Row-based container such as a
   * button; it cannot be used as a plain () -> Unit slot.
   */
  internal val dashboardButtonText: @Composable RowScope.() -> Unit = {
    Text("Go to Dashboard", fontWeight = FontWeight.Bold)
  }
}
