/*
 * Shows an onboarding screen where an intro animation plays centered, then moves to the top while
 * legal content fades in below it. IntroAndLegal owns the shared state. introCompleted drives both
 * the alignment animation and the overlay's visibility, lottieHeight is measured from the
 * animation's laid-out size, and showAlert is passed to the overlay content. LegalArea places its
 * text below the animation using that measured height, and collects agreement through two
 * LegalButton switches before calling onDone. animateAlignmentAsState tweens an alignment's two
 * bias values separately.
 */
package com.torroren.android.frontend.ui.onboarding

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.torroren.android.BuildConfig
import com.torroren.android.frontend.R
import com.torroren.android.frontend.ui.common.LottieLoader
import androidx.activity.ComponentActivity as HostActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun IntroAndLegal(
    activity: HostActivity,
    onOpenEULA: () -> Unit = {},
    onOpenPP: () -> Unit = {},
    onDone: () -> Unit = {},
) {
    // rememberSaveable keeps this flag across activity recreation, so the screen stays top-aligned
    // with the legal layer visible instead of going back to the centered intro.
    val introCompleted = rememberSaveable { mutableStateOf(false) }

    // Plain remember, so unlike introCompleted this flag resets when the activity is recreated.
    val showAlert = remember { mutableStateOf(false) }
    // Center has biases (0, 0) and TopCenter has (0, -1), so when introCompleted flips only the
    // vertical bias moves, from 0 to -1 over 500 ms.
    val introAnimAlignment = animateAlignmentAsState(
        targetAlignment = if (introCompleted.value) Alignment.TopCenter else Alignment.Center,
        animationSpec = tween(500),
    )

    // Holds the animation's height in dp, rewritten on each layout pass; it stays 0 until the
    // first measurement, so the legal content starts with no top offset.
    val lottieHeight = remember { mutableFloatStateOf(0.0f) }

    // Back closes the whole activity at every stage of this screen.
    BackHandler {
        activity.finish()
    }

    Scaffold { contentPadding ->
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = introAnimAlignment.value,
        ) {
            LottieLoader(
                animationRes = R.raw.intro, modifier = Modifier
                    .padding(contentPadding)
                    .fillMaxWidth()
                    .fillMaxHeight(0.4f)
                    .onGloballyPositioned {
                        // Converts pixels to dp, for example an 840 px tall box at density 2.625
                        // gives 320 dp.
                        lottieHeight.floatValue = it.size.height / activity.resources.displayMetrics.density
                    },
                onFinishedPlaying = IntroAndLegalIntroAndLegalClosure5x1x2x1(introCompleted),
            )
        }

        // zIndex 1 draws this layer above the animation Box, which also fills the same Scaffold
        // content area.
        AnimatedVisibility(
            visible = introCompleted.value,
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize()
                .zIndex(1.0f),
            enter = fadeIn(animationSpec = tween(500)),
            content = { IntroAndLegalIntroAndLegalClosure5x2(showAlert, activity, onOpenEULA, onOpenPP, onDone, lottieHeight, 0)(this) },
        )
    }
}

@Composable
fun LegalArea(
    context: Context,
    showAlert: MutableState<Boolean>,
    onOpenEULA: () -> Unit = {},
    onOpenPP: () -> Unit = {},
    onDone: () -> Unit,
    lottieHeight: MutableFloatState
) {
    val coroutineScope = rememberCoroutineScope()
    // Both switches start on in debug builds and off otherwise, and rememberSaveable keeps the
    // user's toggles across recreation.
    val eulaAccepted = rememberSaveable { mutableStateOf(BuildConfig.DEBUG) }
    val ppAccepted = rememberSaveable { mutableStateOf(BuildConfig.DEBUG) }

    // Blocks repeat taps while the accept coroutine is still running.
    val acceptPressed = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Starts the legal content below the intro animation
        Column(
            modifier = Modifier
                .padding(top = (0.7f * lottieHeight.floatValue).dp)
                .verticalScroll(rememberScrollState())
        ) {
            Text(
                text = context.getString(R.string.onboarding_legal_title),
                style = MaterialTheme.typography.headlineLarge,
            )
            Text(text = context.getString(R.string.onboarding_legal_please_agree))

            Column(
                modifier = Modifier.padding(vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                LegalButton(
                    context.getString(R.string.onboarding_legal_button_eula),
                    eulaAccepted,
                    onOpen = onOpenEULA,
                )
                LegalButton(
                    context.getString(R.string.onboarding_legal_button_pp),
                    ppAccepted,
                    onOpen = onOpenPP,
                )
            }


            Spacer(modifier = Modifier.weight(1.0f))
            // Deny only sets showAlert, and whatever happens next depends on the code that
            // observes that flag.
            Button(
                onClick = {
                    showAlert.value = true
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = MaterialTheme.colorScheme.primary,
                )
            ) {
                Text(text = context.getString(R.string.onboarding_legal_button_deny))
            }
            // Accept turns the two switches on one after another 500 ms apart, then calls onDone
            // 500 ms later, 1.5 s in total. The coroutine runs in this composition's scope, so
            // leaving the screen cancels any steps not yet done.
            Button(
                onClick = {
                    if (acceptPressed.value) return@Button
                    acceptPressed.value = true
                    coroutineScope.launch {
                        delay(500)
                        eulaAccepted.value = true
                        delay(500)
                        ppAccepted.value = true
                        delay(500)
                        onDone()
                        // Cleared after onDone so that a later tap can run the sequence again
                        // while this screen is still shown.
                        acceptPressed.value = false
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The label changes to the continue text once both switches are on, whether set by
                // hand, by the accept sequence or by the debug default.
                Text(
                    text = context.getString(
                        if (eulaAccepted.value && ppAccepted.value) R.string.onboarding_legal_button_accept_continue else R.string.onboarding_legal_button_accept
                    )
                )
            }
        }
    }
}

@Composable
fun LegalButton(
    text: String,
    accepted: MutableState<Boolean>,
    onOpen: () -> Unit = {},
) {
    // Tapping the row outside the switch calls onOpen. The switch writes straight into the shared
    // accepted state, so LegalArea sees the change at once.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpen),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null description marks the icon as decorative, since the text beside it names the
            // link.
            Icon(imageVector = Icons.Default.Link, contentDescription = null)
            Text(text = text, modifier = Modifier.padding(start = 8.dp))
        }
        Switch(checked = accepted.value, onCheckedChange = { accepted.value = it })
    }
}

@Composable
fun animateAlignmentAsState(
    targetAlignment: Alignment,
    animationSpec: AnimationSpec<Float> = tween(1000),
): State<Alignment> {
    // Smart-casts so the biases can be read; an Alignment that is not a BiasAlignment throws
    // ClassCastException here.
    targetAlignment as BiasAlignment
    val horizontal by animateFloatAsState(targetAlignment.horizontalBias, animationSpec)
    val vertical by animateFloatAsState(targetAlignment.verticalBias, animationSpec)
    // Rebuilds the alignment from the two current animated biases, so the Box reading it follows
    // every animation frame.
    return derivedStateOf { BiasAlignment(horizontal, vertical) }
}
