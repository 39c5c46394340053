package com.torroren.android.frontend

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer

/** The app's start: the onboarding on the first start, the scan route and its top bar after it. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private fun text(id: Int) = context.getString(id)
    private fun waitForText(id: Int) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text(id)).fetchSemanticsNodes().isNotEmpty()
    }
    private fun scanShown() = compose.onAllNodesWithText("Acme Scan").fetchSemanticsNodes().isNotEmpty()

    /** Answers the app's next permission request as the user would. */
    private fun answer(scenario: ActivityScenario<MainActivityOverride>, permission: String, grant: Boolean) {
        lateinit var activity: MainActivityOverride
        scenario.onActivity { activity = it }
        compose.waitUntil(5_000) { shadowOf(activity).lastRequestedPermission?.requestedPermissions?.contains(permission) == true }
        val request = shadowOf(activity).lastRequestedPermission
        if (grant) shadowOf(activity).grantPermissions(permission)
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            intArrayOf(if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED)
        )
    }

    // the app's fixed hosts (crash reports once the terms are accepted) point at the stand-in server
    @Before fun start() {
        StubServer.start()
        runBlocking { context.dataStore.edit { it.clear() } } // a fresh install
    }
    @After fun stop() = StubServer.stop()

    @Test
    fun firstStartRunsTheOnboardingToTheScanRouteAndTheNextStartOpensItDirectly() {
        ActivityScenario.launch(MainActivityOverride::class.java).use { scenario ->
            waitForText(R.string.onboarding_legal_title)
            // refusing the terms asks whether to quit; going back keeps the onboarding
            compose.onNodeWithText(text(R.string.onboarding_legal_button_deny)).performClick()
            compose.onNodeWithText(text(R.string.onboarding_legal_alert_back)).performClick()
            compose.onNodeWithText(text(R.string.onboarding_legal_button_accept)).performClick()

            waitForText(R.string.permissions_request)
            compose.onNodeWithText(text(R.string.permissions_request)).performClick()
            answer(scenario, Manifest.permission.CAMERA, grant = true)
            answer(scenario, Manifest.permission.ACCESS_FINE_LOCATION, grant = false)

            // the tutorial's animation loops: its time is let pass by hand until "next" is enabled
            compose.mainClock.autoAdvance = false
            compose.mainClock.advanceTimeBy(3_000)
            compose.onNodeWithText(text(R.string.button_next)).assertIsEnabled().performClick()
            compose.mainClock.advanceTimeBy(1_000)
            compose.mainClock.autoAdvance = true
            compose.waitUntil(5_000) { scanShown() }
            assertFalse(compose.onAllNodesWithText(text(R.string.onboarding_legal_title)).fetchSemanticsNodes().isNotEmpty())
        }
        ActivityScenario.launch(MainActivityOverride::class.java).use { scenario ->
            compose.waitUntil(5_000) { scanShown() }
            assertTrue(compose.onAllNodesWithText(text(R.string.onboarding_legal_title)).fetchSemanticsNodes().isEmpty())
            scenario.onActivity { activity ->
                val model = androidx.lifecycle.ViewModelProvider(activity)[MainViewModel::class.java]
                assertEquals(false, model.locationEnabled.value)
                assertEquals(true, model.legalCompleted.value)
            }
        }
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun theTopBarOpensSettingsAndHelpAndBackReturnsUntilTheAppIsLeft() {
        runBlocking { context.dataStore.edit { it[booleanPreferencesKey("onboardingCompleted")] = true } }
        ActivityScenario.launch(MainActivityOverride::class.java).use { scenario ->
            fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitUntil(5_000) { scanShown() }
            // the top bar's buttons: settings first, help last (no notification support here)
            compose.onAllNodes(hasClickAction())[0].performClick()
            waitForText(R.string.settings_title)
            back()
            compose.waitUntil(5_000) { scanShown() }

            compose.mainClock.autoAdvance = false // the guide's animation loops
            compose.onAllNodes(hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
            compose.mainClock.advanceTimeBy(1_000)
            assertFalse(scanShown())
            // the guide as the scan assist setting (on) has it: the green placeholder animation
            compose.waitUntil(10_000) {
                compose.mainClock.advanceTimeByFrame()
                compose.onRoot().captureToImage().asAndroidBitmap().let { it.getPixel(it.width / 2, it.height / 2) } == Color.rgb(51, 178, 76)
            }
            assertTrue(compose.onAllNodesWithText(text(R.string.button_next)).fetchSemanticsNodes().isEmpty())
            back()
            compose.mainClock.advanceTimeBy(1_000)
            compose.mainClock.autoAdvance = true
            compose.waitUntil(5_000) { scanShown() }

            back()
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }
}
