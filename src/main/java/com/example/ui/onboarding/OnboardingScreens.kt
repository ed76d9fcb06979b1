/*
 * Collects a username and a password and sends them to AuthRepository's login or register call,
 * depending on the current mode. submit checks the fields, marks the screen busy and, once the
 * call returns, picks the next route from whether a group id is stored. It also removes onboarding
 * from the back stack. HTTP refusals get a message worded for the mode, and network failures get a
 * fixed one. Titles and labels come from OnboardingScreenParts and animate when the mode flips.
 */
package com.example.ui.onboarding

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.data.AuthRepository
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

/**
 * Log in or register (toggled); the session is stored by [AuthRepository] and the user moves on to
 * group selection, or to the dashboard when a group is already active. Refusals are shown, not thrown.
 */
@Composable
fun OnboardingScreen(navController: NavController, authRepository: AuthRepository) {
    // Login is the starting mode.
    var isLogin by rememberSaveable { mutableStateOf(true) }
    var username by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var error by rememberSaveable { mutableStateOf<String?>(null) }
    // Not saved, so after recreation the button is enabled again.
    var busy by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    fun submit() {
        // The username needs non-blank text, but the password only has to be non-empty, so a
        // password of spaces passes.
        if (username.isBlank() || password.isEmpty()) {
            error = "Enter a username and a password"
            return
        }
        busy = true
        error = null
        scope.launch {
            try {
                // Only the username is trimmed; the password is sent exactly as typed.
                if (isLogin) authRepository.login(username.trim(), password)
                else authRepository.register(username.trim(), password)
                // Read after the call has returned, so a group id present at that moment sends the
                // user straight to the dashboard.
                navController.navigate(if (authRepository.getGroupId() != null) "dashboard" else "group_selection") {
                    // Popping onboarding inclusively, together with launchSingleTop, stops back
                    // from returning here and avoids stacking a second copy of the destination.
                    popUpTo("onboarding") { inclusive = true }
                    launchSingleTop = true
                }
            } catch (e: HttpException) {
                // The wording follows the mode at the moment the failure is caught.
                error = if (isLogin) "Wrong username or password" else "Could not register: the username may be taken"
            } catch (e: IOException) {
                error = "Cannot reach the server"
            }
            // Runs after success or a caught failure, re-enabling the button.
            busy = false
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Each AnimatedContent animates when its target string changes, which happens when the
        // mode flips.
        AnimatedContent(
            targetState = if (isLogin) "Welcome back" else "Create an account",
            label = "title",
            content = OnboardingScreenParts.titleText
        )
        OutlinedTextField(
            value = username,
            onValueChange = { username = it },
            label = OnboardingScreenParts.usernameLabel,
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = OnboardingScreenParts.passwordLabel,
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth()
        )
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Disabled while busy, so a second submit cannot start before the first one ends.
        Button(onClick = ::submit, enabled = !busy, modifier = Modifier.fillMaxWidth()) {
            AnimatedContent(
                targetState = if (isLogin) "Log in" else "Register",
                label = "action",
                content = OnboardingScreenParts.actionText
            )
        }
        // Switching modes also clears any message left from the other mode.
        TextButton(onClick = { isLogin = !isLogin; error = null }) {
            AnimatedContent(
                targetState = if (isLogin) "No account yet? Register" else "Have an account? Log in",
                label = "switch",
                content = OnboardingScreenParts.switchText
            )
        }
    }
}
