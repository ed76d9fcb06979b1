package com.example.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Subtle press feedback: scales content to [pressedScale] while pressed, springing back.
 * Also shows the current [LocalIndication]. The spring is critically damped, so there is no overshoot.
 */
@Composable
fun Modifier.animatedClick(
    source: MutableInteractionSource = remember { MutableInteractionSource() },
    pressedScale: Float = 0.96f,
    onClick: () -> Unit,
): Modifier {
    val pressed = source.collectIsPressedAsState().value
    val scale by animateFloatAsState(
        targetValue = if (pressed) pressedScale else 1f,
        animationSpec = spring(dampingRatio = 1f, stiffness = 400f),
        label = "pressScale",
    )
    val indication = LocalIndication.current
    return this
        .graphicsLayer { scaleX = scale; scaleY = scale }
        .clickable(interactionSource = source, indication = indication, onClick = onClick)
}

/**
 * Staggered reveal for cards/rows on entry. Each item slides up by [slideDistance],
 * fades from invisible to full opacity, and grows from [scaleFrom] to full size.
 *
 * The first [cascadeCount] rows animate in sequence, each [staggerMs] after the last;
 * rows at or beyond [cascadeCount] are shown immediately without animating. Opacity
 * eases in fast (140ms) while the spring-driven transform settles alongside it.
 *
 * Use [relativeIndex] when a section should count from its own start rather than the
 * absolute position in a long Lazy list.
 */
@Composable
fun Modifier.revealOnEnter(
    index: Int,
    relativeIndex: Int = index,
    staggerMs: Long = 50L,
    cascadeCount: Int = 6,
    slideDistance: Dp = 26.dp,
    scaleFrom: Float = 0.965f,
): Modifier {
    // Rows at or past cascadeCount start fully shown, so scrolling deep into a long list never
    // replays the cascade.
    val initiallyRevealed = relativeIndex >= cascadeCount
    val (progress, alpha) = remember {
        Animatable(if (initiallyRevealed) 1f else 0f) to Animatable(if (initiallyRevealed) 1f else 0f)
    }
    // Keyed on Unit, the effect runs once per entry into composition; later changes to index or
    // timing do not restart it.
    LaunchedEffect(Unit) {
        if (initiallyRevealed) {
            progress.snapTo(1f)
            alpha.snapTo(1f)
        } else {
            progress.snapTo(0f)
            alpha.snapTo(0f)
            // relativeIndex is coerced into 0..cascadeCount, so a negative index starts at once;
            // with the defaults the sixth row (index 5) waits 5 × 50 = 250ms.
            delay(relativeIndex.coerceIn(0, cascadeCount) * staggerMs) // only the visible cascade waits
            // coroutineScope waits for both animations, which run at the same time rather than one
            // after the other.
            coroutineScope {
                launch { alpha.animateTo(1f, tween(140, easing = FastOutSlowInEasing)) }
                launch { progress.animateTo(1f, spring(dampingRatio = 1f, stiffness = 400f)) }
            }
        }
    }
    val offsetPx = with(LocalDensity.current) { slideDistance.toPx() }
    // State is read inside the graphicsLayer block, so each animation frame redraws the layer
    // without recomposing.
    return this.graphicsLayer {
        val settled = progress.value
        this.alpha = alpha.value
        // At progress 0 the item sits the full slideDistance (26dp by default) below its place and
        // rises to 0.
        translationY = (1f - settled) * offsetPx
        // Scale runs linearly from scaleFrom to 1: with the default 0.965, half progress gives
        // 0.9825.
        val s = scaleFrom + (1f - scaleFrom) * settled
        scaleX = s; scaleY = s
    }
}
