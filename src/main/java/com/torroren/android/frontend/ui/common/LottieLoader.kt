/*
 * Loads a Lottie animation from a raw resource and drives its progress through a remembered
 * LottieAnimatable, so playback can pause, resume or restart as isPlaying changes. A
 * LaunchedEffect keyed on the composition and playback inputs runs the animation, while
 * LottieAnimation only reads the animatable's progress.
 */
package com.torroren.android.frontend.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.airbnb.lottie.compose.LottieAnimatable
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCancellationBehavior
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.resetToBeginning

@Composable
fun LottieLoader(
    animationRes: Int,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    isPlaying: Boolean = true,
    restartOnPlay: Boolean = true,
    initialProgress: Float = 0f,
    onFinishedPlaying: suspend () -> Boolean = { false }
) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animationRes))
    val animatable = remember { LottieAnimatable() }
    // Holds the previous isPlaying so a switch from false to true can be detected; it starts equal
    // to isPlaying, so the first play is not treated as a restart.
    val wasPlaying = remember{ mutableStateOf(isPlaying) }

    LaunchedEffect(composition, isPlaying, restartOnPlay, initialProgress) {
        // The composition loads asynchronously; because it is a key, the effect reruns once it is
        // ready.
        if (composition == null) return@LaunchedEffect

        // Without this reset, continueFromPreviousAnimate resumes from the paused point, e.g. a
        // pause at 0.4 resumes at 0.4.
        if (isPlaying && !wasPlaying.value && restartOnPlay) animatable.resetToBeginning()
        wasPlaying.value = isPlaying

        if (isPlaying) {
            // Plays once, then replays from the start for as long as onFinishedPlaying returns true.
            do {
                // Immediately cancellation stops at the current progress when a key change cancels
                // the effect, such as isPlaying turning false.
                animatable.animate(
                    composition = composition,
                    iterations = 1,
                    speed = 1f,
                    initialProgress = initialProgress,
                    continueFromPreviousAnimate = true,
                    cancellationBehavior = LottieCancellationBehavior.Immediately
                )
                val playAgain = onFinishedPlaying()
                if (playAgain) animatable.resetToBeginning()
            } while (playAgain)
        }
    }

    LottieAnimation(
        composition = composition,
        progress = { animatable.progress },
        modifier = modifier,
        enableMergePaths = true,
        contentScale = contentScale
    )
}
