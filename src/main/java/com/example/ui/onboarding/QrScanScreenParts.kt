package com.example.ui.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Composable lambda singletons for QrScanScreen.
 *
 * A singleton Composable is a Composable that is allocated once rather than
 * on every invocation of the Composable function.
 */
@Suppress("ktlint")
internal object QrScanScreenParts {
  /**
   * Declared before the hint lambda below, which reads it as its Surface content when the object
   * is initialized; moving it after that lambda would leave that reference null.
   */
  internal val hintText: @Composable () -> Unit = {
    Text(
      "Scan a group QR code",
      modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
      style = MaterialTheme.typography.bodyMedium
    )
  }

  // Hint shown over the camera preview.
  internal val hint: @Composable AnimatedVisibilityScope.() -> Unit = {
    Surface(
      modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp),
      shape = RoundedCornerShape(24.dp),
      color = Color.Black.copy(alpha = 0.7f),
      contentColor = Color.White,
      content = hintText
    )
  }
}
