/*
 * Collects facts about the app, the device and its cameras into a list of DeviceMap key-value
 * entries. build embeds legacyJsonObj as a string under legacy_json. It reads the app build, id
 * and version from the package info and serializes the selected and available cameras with
 * Jackson, leaving out null fields. It then adds manufacturer, model, OS name, release and API
 * level. build and legacyJsonObj strip a leading manufacturer name from the model in the same way.
 */
package com.torroren.android.sdk.scan.session.avas

import display.displayHeight
import display.displayWidth
import android.content.Context
import android.content.res.Resources
import android.os.Build
import com.torroren.android.sdk.integration.AvScanConfig
import com.torroren.avas.dtos.DeviceMap
import com.fasterxml.jackson.annotation.JsonInclude
import org.json.JSONException
import org.json.JSONObject
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

class AvasDeviceMapBuilder(
    private val context: Context,
    private val scanConfig: AvScanConfig,
    private val cameraSelected: AvasCameraInfo,
    private val camerasAvailable: List<AvasCameraInfo>,
) {
    /**
     * Package info is looked up once for each of the three app fields. Only the two camera entries
     * pass true as a third DeviceMap argument.
     */
    fun build(): List<DeviceMap> {
        return listOf(
            DeviceMap("legacy_json", legacyJsonObj().toString().trimIndent()),
            DeviceMap(
                "app_build",
                context.packageManager.getPackageInfo(
                    context.packageName,
                    0
                ).versionCode.toString()
            ),
            DeviceMap(
                "app_id",
                context.packageManager.getPackageInfo(
                    context.packageName,
                    0
                ).packageName
            ),
            DeviceMap(
                "app_preferred_locale",
                Resources.getSystem().configuration.locale.toLanguageTag()
            ),
            DeviceMap(
                "app_version",
                context.packageManager.getPackageInfo(
                    context.packageName,
                    0
                ).versionName
            ),
            DeviceMap("camera_selected", jacksonObjectMapper().apply {
                // Leave null properties out of the serialized camera info
                setDefaultPropertyInclusion(JsonInclude.Value.construct(JsonInclude.Include.NON_NULL, JsonInclude.Include.NON_NULL))
            }.writeValueAsString(cameraSelected), true),
            DeviceMap("cameras_available", jacksonObjectMapper().apply {
                // Uses the same null-dropping inclusion as the camera_selected entry, so null
                // fields are left out of every camera in the list.
                setDefaultPropertyInclusion(JsonInclude.Value.construct(JsonInclude.Include.NON_NULL, JsonInclude.Include.NON_NULL))
            }.writeValueAsString(camerasAvailable), true),
            DeviceMap("manufacturer", Build.MANUFACTURER),
            DeviceMap("model", Build.MODEL.let { model ->
                if (model.startsWith(Build.MANUFACTURER)) {
                    // replace removes every occurrence of the manufacturer, not only the prefix,
                    // and keeps any space after it: manufacturer Acme with model Acme X1 gives "
                    // X1".
                    model.replace(Build.MANUFACTURER, "")
                } else {
                    model
                }
            }),
            DeviceMap("os_name", "Android"),
            DeviceMap("os_version", Build.VERSION.RELEASE),
            DeviceMap("os_api_level", Build.VERSION.SDK_INT),
        )
    }

    /**
     * JSONObject.put can throw JSONException. os_type is always written as the constant 1.
     */
    @Throws(JSONException::class)
    fun legacyJsonObj(): JSONObject {
        val json = JSONObject()
        json.put("user_agent", "")
        json.put("os_type", 1)
        // toInt drops any fractional part of the display size.
        json.put("display_height", context.displayHeight().toInt())
        json.put("display_width", context.displayWidth().toInt())
        json.put("model", Build.MODEL.let { model ->
            if (model.startsWith(Build.MANUFACTURER)) {
                model.replace(Build.MANUFACTURER, "")
            } else {
                model
            }
        })
        json.put("manufacturer", Build.MANUFACTURER)
        json.put("os_version", Build.VERSION.RELEASE)
        // Only the country part of the app's locale is written here, while app_preferred_locale in
        // build uses the full language tag of the system locale.
        json.put("device_locale", context.resources.configuration.locale.country)
        return json
    }

}
