/*
 * Spins a rotation in full turns while a refresh is active. The shared flag is checked only once,
 * at the start, so stopping depends on cancelling the calling coroutine.
 */
package com.example.ui.dashboard

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

internal class HomeTabRefreshSpin(
    private val refreshRotation: androidx.compose.animation.core.Animatable<Float, AnimationVector1D>,
    private val isRefreshing: androidx.compose.runtime.MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Returns without moving the rotation if no refresh is active.
        if (!homeTabIsRefreshing(isRefreshing)) return
        // Each spin starts from 0, not from a leftover angle.
        refreshRotation.snapTo(0f)
        // Spins until the surrounding coroutine is cancelled
        while (true) {
            refreshRotation.animateTo(targetValue = 360f, animationSpec = tween(durationMillis = 750, easing = FastOutSlowInEasing))
            // Going from 360 back to 0 looks the same on screen and keeps the value from growing
            // across turns.
            refreshRotation.snapTo(0f)
        }
    }
}
