/*
 * Shows a full-screen tutorial animation under a transparent top bar, choosing one of two Lottie
 * resources by scanAssistEnabled. During onboarding it adds a bottom button that calls onDone and
 * stays disabled until watched turns true. watched and a coroutine scope are handed to the
 * animation's finish callback. Outside onboarding, only the top-left close button is shown, and it
 * calls onBack.
 */
package com.torroren.android.frontend.ui.onboarding

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.torroren.android.frontend.R
import com.torroren.android.frontend.ui.common.LottieLoader

// Empty title slot for the tutorial screen's top bar.
internal val tutorialTitle: @Composable () -> Unit = {}

// Close icon drawn fully transparent.
internal val tutorialCloseIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, contentDescription = null, tint = Color.Transparent)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Tutorial(
    context: Context,
    inOnboarding: Boolean,
    scanAssistEnabled: Boolean,
    onBack: () -> Unit,
    onDone: () -> Unit,
) {
    // Need to watch it once at least:
    val watched = rememberSaveable { mutableStateOf(false) }

    // Scope used by the animation callback to mark the tutorial as watched.
    val scope = rememberCoroutineScope()

    // The content Box fills the whole area, so the animation shows behind the transparent bar; in
    // onboarding the actions slot holds a click target with an invisible close icon that calls
    // onDone whatever watched is.
    Scaffold(
        topBar = {
            TopAppBar(
                title = tutorialTitle,
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // Back arrow during onboarding, close cross otherwise, both grey; the
                        // click goes to onBack either way.
                        Icon(
                            imageVector = if (inOnboarding) Icons.Default.ArrowBack else Icons.Default.Close,
                            tint = Color.Gray,
                            contentDescription = null
                        )

                    }
                },
                actions = { if (inOnboarding) IconButton(onClick = onDone, content = tutorialCloseIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        },
        content = { paddingValues ->
            Box(modifier = Modifier.fillMaxSize()) {
                // Declared first but given zIndex 2 against the animation's 1, so the button layer
                // draws on top of the animation.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .zIndex(2f)
                ) {
                    if (inOnboarding) {
                        Row(
                            Modifier.padding(16.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Enabled only once watched is true; since watched is saveable, a
                            // tutorial finished before a rotation keeps the button enabled.
                            Button(
                                onClick = onDone,
                                enabled = watched.value,
                                modifier = Modifier.fillMaxWidth(),
                                content = { TutorialNextButtonLabel(context)(this) }
                            )
                        }
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .zIndex(1f)
                ) {
                    // scanAssistEnabled selects the scan assist tutorial; otherwise the fields
                    // tutorial plays.
                    val animation = if (scanAssistEnabled) {
                        R.raw.tutorial_scann_assist_v1
                    } else {
                        R.raw.tutorial_fields
                    }
                    // Crop scaling fills the screen and trims what overflows; the finish callback
                    // is built from scope and watched, the flag that gates the Next button.
                    LottieLoader(
                        animationRes = animation,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                        onFinishedPlaying = TutorialWatchedOnFinish(scope, watched)
                    )
                }
            }
        }
    )
}
