package com.torroren.android.frontend

import android.Manifest
import android.app.Application
import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.torroren.android.frontend.configs.AppAvBranding
import com.torroren.android.frontend.configs.AppAvScanConfig
import com.torroren.android.frontend.configs.AppConfig
import com.torroren.android.sdk.integration.AvAuthenticationResult
import com.torroren.android.sdk.integration.AvScanCampaignAction
import com.torroren.android.sdk.integration.AvScanResult
import com.torroren.android.sdk.integration.AvScanResultAction
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The wallet, in a white-label app that enables it: the address given goes with each campaign URL. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    class WalletApp : MainActivity() {
        override fun makeAppConfig() = object : AppConfig() { override fun walletFeatureIsEnabled() = true }
        override fun makeBrandConfig(context: Context) = object : AppAvBranding() {}
        override fun makeScanConfig(scanAssistEnabled: Boolean, scanSoundEnabled: Boolean, scanVibrationEnabled: Boolean, scanLocationEnabled: Boolean) =
            object : AppAvScanConfig(scanAssistEnabled, scanSoundEnabled, scanVibrationEnabled) { override fun apiKey() = "clientkey:YOUR_CLIENT_KEY" }
    }

    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private fun text(id: Int) = context.getString(id)
    private fun waitForText(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    /** The campaign URL of a result the SDK hands to the app. */
    private fun campaignUrl(app: WalletApp, url: String) =
        AvScanResult(true, "session", "SLID", null, null, null, AvAuthenticationResult.AUTHENTIC, null, AvScanResultAction.SKIP, null, AvScanCampaignAction.WEBSITE, url, null)
            .also { app.avScanDidCompleteWithResult(it) }.campaignUrl

    @Before fun start() {
        StubServer.start()
        runBlocking { context.dataStore.edit { it.clear() } } // a fresh install
    }
    @After fun stop() = StubServer.stop()

    @Test
    fun anAddressFromTheOnboardingOrTheSettingsGoesWithCampaignUrlsAndAnEmptyFieldSetsNone() {
        val wallet = "0x" + "ab12".repeat(10)
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        Robolectric.buildActivity(WalletApp::class.java).setup().use { controller ->
            waitForText(text(R.string.onboarding_legal_button_accept))
            compose.onNodeWithText(text(R.string.onboarding_legal_button_accept)).performClick()
            waitForText(text(R.string.permissions_request))
            compose.onNodeWithText(text(R.string.permissions_request)).performClick()
            waitForText(text(R.string.onboarding_wallet_title))
            shadowOf(context as Application).denyPermissions(Manifest.permission.CAMERA) // later the scanner waits for it under its top bar
            // an empty or malformed address can't be confirmed, only skipped
            compose.onNodeWithText(text(R.string.button_next)).assertIsNotEnabled()
            compose.onNodeWithText(text(R.string.settings_wallet_header)).performTextInput("0x12")
            compose.onNodeWithText(text(R.string.button_next)).assertIsNotEnabled()
            compose.onNodeWithText("0x12").performTextReplacement(wallet)
            compose.onNodeWithText(text(R.string.button_next)).assertIsEnabled().performClick()
            val model = ViewModelProvider(controller.get())[MainViewModel::class.java]
            assertEquals(wallet, model.walletAddress.value)

            // the tutorial's animation loops: its time is let pass by hand until "next" is enabled
            compose.mainClock.autoAdvance = false
            compose.mainClock.advanceTimeBy(3_000)
            compose.onNodeWithText(text(R.string.button_next)).performClick()
            compose.mainClock.advanceTimeBy(1_000)
            compose.mainClock.autoAdvance = true
            // the settings' field: emptied, the address stays; an e-mail address replaces it
            for ((address, kept) in listOf("" to wallet, "ada@example.com" to "ada@example.com")) {
                waitForText("Acme Scan")
                compose.onAllNodes(hasClickAction())[0].performClick()
                compose.onNodeWithText(model.walletAddress.value).performTextReplacement(address)
                compose.onAllNodes(hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick() // the back arrow
                assertEquals(kept, model.walletAddress.value)
            }
            assertEquals("https://campaign.example/c?av_beneficiary=ada@example.com", campaignUrl(controller.get(), "https://campaign.example/c"))
            assertEquals("https://campaign.example/c?id=1&av_beneficiary=ada@example.com", campaignUrl(controller.get(), "https://campaign.example/c?id=1"))
        }
    }
}
