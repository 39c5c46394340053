/*
 * Builds the settings screen in Compose. SettingsScreen lays out a scaffold with a top bar and a
 * scrolling column of sections, each fed by values and setter callbacks from the caller, so the
 * screen itself only holds the wallet text being edited. Scan assist shows two animated picture
 * buttons on Android P and newer, and a single toggle on older versions. Those two buttons share
 * one two-party CyclicBarrier through their animation-finished callbacks. A click on either button
 * only ever reports true, and the caller's state decides which one shows the check mark.
 */
package com.torroren.android.frontend.ui.settings

import androidx.navigation.NavController

import android.content.Context
import android.os.Build

import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torroren.android.frontend.R
import com.torroren.android.frontend.ui.common.LottieLoader
import com.torroren.android.sdk.integration.AvInfo

import java.util.concurrent.CyclicBarrier

import kotlin.math.min

/**
 * Every setting arrives as a value plus a setter, so a change made here only shows after the
 * caller recomposes with the new value.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
        context: Context,
        navController: NavController,
        walletSupport: Boolean,
        walletAddress: String,
        setWalletAddress: (String) -> Unit,
        scanSoundEnabled: Boolean,
        setScanSoundEnabled: (Boolean) -> Unit,
        scanVibrationEnabled: Boolean,
        setScanVibrationEnabled: (Boolean) -> Unit,
        notificationSupport: Boolean,
        notificationsEnabled: Boolean,
        setNotificationsEnabled: (Boolean) -> Unit,
        scanAssistEnabled: Boolean,
        setScanAssistEnabled: (Boolean) -> Unit,
        icpFilingNumber: String?
) {
    // remember has no key, so this draft keeps its edits across recompositions and is not reset if
    // walletAddress later changes. Only the back button receives both the draft and
    // setWalletAddress.
    val walletTextFieldContent = remember {
        mutableStateOf(walletAddress)
    }
    // The column is padded by the scaffold's paddingValues, so the first section starts below the
    // top bar.
    Scaffold(
            topBar = {
                TopAppBar(
                        title = { SettingsTitle(context)() },
                        navigationIcon = {
                            SettingsBackButton(
                                    setWalletAddress,
                                    navController,
                                    walletTextFieldContent
                            )()
                        }
                        )
            },
            content = { paddingValues: PaddingValues ->
                Column(
                        verticalArrangement = Arrangement.Top,
                        modifier =
                                Modifier.fillMaxSize()
                                        .verticalScroll(rememberScrollState())
                                        .padding(paddingValues)
                ) {
                    // The wallet section, including its description, is left out entirely when
                    // walletSupport is false.
                    if (walletSupport) {
                        Section(
                                context.getString(R.string.wallet),
                                context.getString(R.string.wallet_description),
                        ) { WalletSection(context, walletTextFieldContent)() }
                    }

                    Section(
                            context.getString(R.string.notifications),
                    ) {
                        // The notification support flag is passed in with the toggle state, so
                        // this section can react when notifications are unsupported.
                        NotificationsSection(
                                    context,
                                    scanSoundEnabled,
                                    setScanSoundEnabled,
                                    scanVibrationEnabled,
                                    setScanVibrationEnabled,
                                    notificationSupport,
                                    setNotificationsEnabled,
                                    notificationsEnabled
                        )()
                    }

                    // This call is not wrapped in Section because ScanAssistSection builds its own
                    // Section with a state-dependent description.
                    ScanAssistSection(context, scanAssistEnabled, setScanAssistEnabled)

                    Section(
                            context.getString(R.string.about),
                    ) { AboutSection(context, navController, icpFilingNumber)() }

                    // The hash is cut to at most 12 characters. A 40-character hash shows its
                    // first 12, and a 7-character hash shows all 7; min keeps substring from
                    // running past a shorter string.
                    Section(
                            context.getString(R.string.build_version),
                            AvInfo.gitHash()
                                    .substring(0, min(12, AvInfo.gitHash().length)),
                            content = versionInfo
                    )
                    // Leaves 16dp of blank space after the last section at the bottom of the
                    // scroll.
                    Spacer(Modifier.height(16.dp))
                }
            }
    )
}

@Composable
fun ScanAssistSection(
        context: Context,
        scanAssistEnabled: Boolean,
        setScanAssistEnabled: (Boolean) -> Unit
) {
    // The description text follows the current mode, so it switches as soon as the caller passes a
    // new scanAssistEnabled.
    val description =
            if (scanAssistEnabled) context.getString(R.string.autofocus_description_enabled)
            else context.getString(R.string.autofocus_description_disabled)
    // Shared by the animations of both buttons
    val barrier = remember { mutableStateOf(CyclicBarrier(2)) }

    Section(
            context.getString(R.string.autofocus),
            description =
                    description,
                ) {
        // Devices on Android P (API 28) or newer get the two animated buttons. Older devices get a
        // plain toggle bound to the same value and setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Both boxes have weight 1f, so the row's width minus the 16dp gap is split
                    // evenly between the two buttons.
                    Box(modifier = Modifier.weight(1f)) {
                        // This button is checked when scan assist is on. Because ScanAssistButton
                        // always calls setEnabled(true), clicking it sets scanAssistEnabled to
                        // true. Its callback is remembered against the barrier holder, so it is
                        // rebuilt only if that holder changes.
                        ScanAssistButton(
                                context.getString(R.string.autofocus_enable),
                                scanAssistEnabled,
                                setScanAssistEnabled,
                                R.raw.scanassist_restart,
                                remember(barrier) { ScanAssistRestartAnimationFinished(barrier) }
                        )
                    }
                    Box(modifier = Modifier.weight(1f)) {
                        // This button is checked when scan assist is off, so the two icons always
                        // show opposite states.
                        ScanAssistButton(
                                context.getString(R.string.autofocus_fix),
                                !scanAssistEnabled,
                                remember(setScanAssistEnabled) {
                                    // The wrapper is remembered against setScanAssistEnabled, so a
                                    // new setter from the caller gives a new wrapper.
                                    ScanAssistFixSelected(setScanAssistEnabled)
                                },
                                R.raw.scanassist_manual,
                                remember(barrier) { ScanAssistManualAnimationFinished(barrier) }
                        )
                    }
                }
        } else {
                    // With only one control, this toggle can switch scan assist both on and off.
                    Toggle(
                            context.getString(R.string.autofocus_enable),
                            scanAssistEnabled,
                            setScanAssistEnabled
                    )
        }
    }
}

/**
 * The whole column is clickable and always calls setEnabled(true), never false, so each button
 * acts like a radio option. Deselecting one happens only by selecting the other.
 */
@Composable
fun ScanAssistButton(
        name: String,
        enabled: Boolean,
        setEnabled: (Boolean) -> Unit,
        animationRes: Int,
        animationFinishedPlaying: suspend () -> Boolean
) {
    Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.clickable { setEnabled(true) }
    ) {
        // isPlaying is always false here. Finishing is reported through the suspend callback given
        // by the section. The animation is clipped to 20dp rounded corners at a fixed 180 by
        // 300dp, and Crop fills that box.
        LottieLoader(
                animationRes = animationRes,
                modifier = Modifier.clip(RoundedCornerShape(20.dp)).width(180.dp).height(300.dp),
                contentScale = ContentScale.Crop,
                isPlaying = false,
                onFinishedPlaying = animationFinishedPlaying,
        )
        Text(text = name)
        // The icon has a null content description. It shows a check when enabled and an empty
        // circle otherwise.
        Icon(
                if (enabled) Icons.Default.CheckCircle
                else Icons.Default.RadioButtonUnchecked,
                null,
                modifier = Modifier.size(24.dp)
        )
    }
}
