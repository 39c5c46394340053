package com.torroren.android.frontend

import android.content.Context
import android.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torroren.android.sdk.integration.AvInfo
import com.torroren.android.sdk.integration.AvScanConfig
import com.torroren.android.sdk.integration.fragments.AvScanFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer

/** The settings route: its switches are kept, its versions and licences shown. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private fun text(id: Int) = context.getString(id)
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun openSettings() {
        compose.waitUntil(5_000) { shown("Acme Scan") }
        compose.onAllNodes(hasClickAction())[0].performClick()
        compose.waitUntil(5_000) { shown(text(R.string.settings_title)) }
    }

    @Before fun onboarded() {
        StubServer.start() // crash reports go to the stand-in server
        runBlocking { context.dataStore.edit { it[booleanPreferencesKey("onboardingCompleted")] = true } }
    }

    @After fun stop() = StubServer.stop()

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun switchesAreKeptAcrossStartsAndVersionsAndTheIcpNumberShow() {
        RuntimeEnvironment.setQualifiers("zh-rCN")
        ActivityScenario.launch(MainActivityOverride::class.java).use {
            openSettings()
            // the switches in order: scan sound, scan vibration (no notification support here)
            compose.onAllNodes(isToggleable())[0].performClick()
            compose.onAllNodes(isToggleable())[1].performClick()
            compose.onNodeWithText(text(R.string.autofocus_fix)).performScrollTo().performClick()
            compose.onNodeWithText("AV Core").performScrollTo()
            assert(shown(AvInfo.version()) && shown(AvInfo.coreVersion()) && shown(AvInfo.gitHash().take(12)))
            assert(shown("ICP备案号"))
        }
        ActivityScenario.launch(MainActivityOverride::class.java).use { scenario ->
            compose.waitUntil(5_000) { shown("Acme Scan") }
            scenario.onActivity {
                val model = ViewModelProvider(it)[MainViewModel::class.java]
                assertEquals(listOf(false, false, false),
                    listOf(model.scanSoundEnabled.value, model.scanVibrationEnabled.value, model.scanAssistEnabled.value))
                val scanner = it.supportFragmentManager.fragments.filterIsInstance<AvScanFragment>().single()
                assertEquals(AvScanConfig.AvScanDesign.GENERIC_MANUAL, scanner.scanConfig.scanDesign(it))
            }
            // the guide (last top bar button) shows its manual variant: the orange placeholder animation
            compose.mainClock.autoAdvance = false // the guide's animation loops
            compose.onAllNodes(hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
            compose.waitUntil(10_000) {
                compose.mainClock.advanceTimeByFrame()
                compose.onRoot().captureToImage().asAndroidBitmap().let { it.getPixel(it.width / 2, it.height / 2) } == Color.rgb(229, 153, 25)
            }
        }
    }

    @Test
    fun licencesShowTheirTextsAndNoIcpNumberOutsideChina() {
        ActivityScenario.launch(MainActivityOverride::class.java).use {
            openSettings()
            assertFalse(shown("ICP备案号"))
            compose.onNodeWithText(text(R.string.settings_about_osl)).performScrollTo().performClick()
            compose.waitUntil(5_000) { shown("CheckIfReal™ uses these libraries") }
            assert(shown("Ktor: Apache License 2.0"))
        }
    }
}
