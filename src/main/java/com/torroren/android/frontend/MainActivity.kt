/*
 * Abstract base activity that hosts a Compose screen and relays the SDK's scan and campaign
 * callbacks to it. On creation it tries to start Firebase and ignores any failure, then sets
 * Compose content themed with the subclass's branding. Content gets this activity and references
 * to the three factory methods, and returns the AvSdkDelegateCalls object that is kept in
 * avSdkDelegateCalls. Each delegate override forwards to that object's scanDelegate or
 * campaignDelegate, so a callback that arrives before composition has assigned the field throws
 * UninitializedPropertyAccessException.
 */
package com.torroren.android.frontend

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.appcompat.app.AppCompatActivity
import com.torroren.android.frontend.configs.AppAvBranding
import com.torroren.android.frontend.configs.AppAvScanConfig
import com.torroren.android.frontend.configs.AppConfig
import com.torroren.android.frontend.ui.main.AvSdkDelegateCalls
import com.torroren.android.frontend.ui.main.Content
import com.torroren.android.frontend.ui.theme.Theme
import com.torroren.android.sdk.integration.AvCampaignDelegate
import com.torroren.android.sdk.integration.AvIncidentSection
import com.torroren.android.sdk.integration.AvScanDelegate
import com.torroren.android.sdk.integration.AvScanErrorResult
import com.torroren.android.sdk.integration.AvScanResult
import com.google.firebase.FirebaseApp

abstract class MainActivity : AppCompatActivity(), AvScanDelegate, AvCampaignDelegate {

    /**
     * Assigned only inside the Surface content lambda, each time that lambda is composed; read by
     * every delegate override below.
     */
    lateinit var avSdkDelegateCalls: AvSdkDelegateCalls

    /**
     * Subclasses supply all three configs; Content gets them as method references, so it decides
     * when to call them and with which scan toggles.
     */
    abstract fun makeAppConfig(): AppConfig
    abstract fun makeBrandConfig(context: Context): AppAvBranding
    abstract fun makeScanConfig(
        scanAssistEnabled: Boolean,
        scanSoundEnabled: Boolean,
        scanVibrationEnabled: Boolean,
        scanLocationEnabled: Boolean
    ): AppAvScanConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        // Initialization failures are ignored
        try {
            // A null result is turned into an exception so that it ends in the same empty catch as
            // any thrown failure, and the activity carries on without Firebase.
            if (FirebaseApp.initializeApp(this) == null) {
                throw Exception("Firebase initialization failed")
            }
        } catch (_: Exception) {
        }
        super.onCreate(savedInstanceState)

        setContent {
            // Branding is built here from baseContext for the theme, while Content gets its own
            // reference to makeBrandConfig.
            Theme(context = this, branding = makeBrandConfig(baseContext)) {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.tertiary
                ) {
                    // The returned object becomes the target of every SDK callback the activity
                    // receives.
                    avSdkDelegateCalls = Content(
                        this,
                        ::makeScanConfig,
                        ::makeBrandConfig,
                        ::makeAppConfig
                    )
                }
            }
        }
    }

    /**
     * The three campaign callbacks go to campaignDelegate, and the three scan callbacks below go
     * to scanDelegate.
     */
    override fun avContactUsRequest() =
        avSdkDelegateCalls.campaignDelegate.avContactUsRequest()

    override fun avGuideRequest() =
        avSdkDelegateCalls.campaignDelegate.avGuideRequest()

    override fun avIncidentRequest(incidentSections: List<AvIncidentSection>) =
        avSdkDelegateCalls.campaignDelegate.avIncidentRequest(incidentSections)

    override fun avReadyToScan() =
        avSdkDelegateCalls.scanDelegate.avReadyToScan()

    override fun avScanDidCompleteWithResult(avScanResult: AvScanResult) =
        avSdkDelegateCalls.scanDelegate.avScanDidCompleteWithResult(avScanResult)

    override fun avUnrecoverableError(avScanErrorResult: AvScanErrorResult) =
        avSdkDelegateCalls.scanDelegate.avUnrecoverableError(avScanErrorResult)
}
