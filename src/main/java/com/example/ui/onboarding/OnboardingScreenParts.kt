package com.example.ui.onboarding

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Composable lambda singletons for OnboardingScreen.
 *
 * A singleton Composable is a Composable that is allocated once rather than
 * on every invocation of the Composable function.
 */
@Suppress("ktlint")
internal object OnboardingScreenParts {
  // Label of the username field.
  internal val usernameLabel: @Composable () -> Unit = {
    Text("Username")
  }

  // Label of the password field.
  internal val passwordLabel: @Composable () -> Unit = {
    Text("Password")
  }

  /**
   * Content lambda for an AnimatedContent keyed by a String; it renders whatever target string the
   * transition passes in, so the text comes from the caller's state.
   */
  internal val titleText: @Composable AnimatedContentScope.(String) -> Unit = { text ->
    Text(text)
  }

  /**
   * Same shape as the lambda above, kept as a separate instance for a different AnimatedContent
   * call site.
   */
  internal val actionText: @Composable AnimatedContentScope.(String) -> Unit = { text ->
    Text(text)
  }

  /**
   * Same renderer as titleText and actionText; each AnimatedContent call site gets its own
   * instance.
   */
  internal val switchText: @Composable AnimatedContentScope.(String) -> Unit = { text ->
    Text(text)
  }
}
