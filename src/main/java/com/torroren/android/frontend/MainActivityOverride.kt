/*
 * Concrete activity that supplies the configuration the base activity asks for. The app config
 * reports a fixed ICP filing number and turns notifications on, and branding keeps every default.
 * The scan config passes the sound, vibration and assist toggles to its constructor and reports
 * location through isGeoLocationEnabled. It builds its endpoint list each time endpoints() is
 * called.
 */
package com.torroren.android.frontend

import android.content.Context
import android.os.Bundle
import com.torroren.android.frontend.configs.AppAvBranding
import com.torroren.android.frontend.configs.AppAvScanConfig
import com.torroren.android.frontend.configs.AppConfig
import com.torroren.android.frontend.utils.Locale
import com.torroren.android.sdk.integration.AvScanConfig

class MainActivityOverride : MainActivity() {

    /**
     * Used only by endpoints(), where these two hosts are placed ahead of the SDK's production
     * list.
     */
    val endpointsProductionChina = listOf(
        "api1.scan-service.example",
        "api2.scan-service.example"
    )

    /**
     * Only calls super, so startup is exactly the base activity's.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun makeAppConfig(): AppConfig {
        return object : AppConfig() {
            override fun icpFilingNumber() = "ICP备案号：京ICP备18059004号-46A"
            override fun notificationFeatureIsEnabled() = true
        }
    }

    override fun makeBrandConfig(context: Context): AppAvBranding {
        return object : AppAvBranding() {}
    }

    override fun makeScanConfig(
        scanAssistEnabled: Boolean,
        scanSoundEnabled: Boolean,
        scanVibrationEnabled: Boolean,
        scanLocationEnabled: Boolean
    ): AppAvScanConfig {
        // scanLocationEnabled is not a constructor argument; the object captures it and returns it
        // from isGeoLocationEnabled.
        return object : AppAvScanConfig(
            scanAssistEnabled = scanAssistEnabled,
            scanSoundEnabled = scanSoundEnabled,
            scanVibrationEnabled = scanVibrationEnabled
        ) {
            override fun apiKey() = "clientkey:YOUR_CLIENT_KEY"
            override fun appStoreURL() = "https://apps.scan-vendor.example/app/"
            override fun isGeoLocationEnabled() = scanLocationEnabled
            override fun endpoints(): List<String> {
                // For example, with Chinese among the preferred locales the list is both hosts
                // above followed by every entry of ENDPOINTS_PRODUCTION; otherwise it is
                // ENDPOINTS_PRODUCTION alone.
                val apiEndpoints = when {
                    Locale.preferredContainsChinese() ->
                        endpointsProductionChina + AvScanConfig.ENDPOINTS_PRODUCTION
                    else ->
                        AvScanConfig.ENDPOINTS_PRODUCTION
                }
                return apiEndpoints
            }
        }
    }
}
