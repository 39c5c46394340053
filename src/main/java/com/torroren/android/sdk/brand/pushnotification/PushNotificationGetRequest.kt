/*
 * Fetches push notifications for this install from an HTTP notification server and parses the JSON
 * reply into a list of PnDataV1. The host comes from the torroren.server system property when it
 * is set, and otherwise from the environment in the branding config. The install id and the
 * caller's last notification id go on as query parameters. The call blocks the calling thread
 * through the inherited okHttpClient. A non-200 status or any exception is logged and gives null,
 * so callers must handle null.
 */
package com.torroren.android.sdk.brand.pushnotification

import android.content.Context
import com.torroren.android.core.branding.config.BrandingHolder
import com.torroren.android.frontend.configs.AppConfig.SentryEnvironment
import com.torroren.android.internal.util.logging.SdkLogger
import com.torroren.android.sdk.common.http.BaseHttpRequest
import com.torroren.android.sdk.commons.settings.AvSdkSettings
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.fasterxml.jackson.module.kotlin.readValue
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.androidannotations.annotations.AfterInject
import org.androidannotations.annotations.EBean

@EBean(scope = EBean.Scope.Singleton)
open class PushNotificationGetRequest : BaseHttpRequest() {

    @AfterInject
    override fun afterInject() {
        super.afterInject()
    }

    fun getPushNotifications(context: Context, lastPnId: Long): List<PnDataV1>? {

        // Any exception in this block, from URL building, the network call or JSON parsing, is
        // caught below and ends in the null return.
        try {
            // Compute the URL
            val _urlKey = String.format(
                "%s/api/v1/notifications",
                // the setting torroren.server points the fixed hosts at a server on this machine
                System.getProperty("torroren.server")?.trimEnd('/') ?:
                //a configuration, according to if staging or production version is running
                when (BrandingHolder.config.sentryEnvironment()) {
                    // Only PRODUCTION and TESTING have their own hosts; every other environment
                    // value falls through to the staging host.
                    SentryEnvironment.PRODUCTION -> "https://pushnotification.example"
                    SentryEnvironment.TESTING -> "https://testing-pushnotification.example"
                    else -> "https://staging-pushnotification.example" })

            // Parse the base url from the string key, and append query parameters
            var httpUrl: HttpUrl? = null
            try {
                // toHttpUrl throws IllegalArgumentException for a string that is not a well-formed
                // http or https URL, such as a torroren.server value with no scheme.
                httpUrl = _urlKey.toHttpUrl()
            } catch (e: IllegalArgumentException) {
                // an invalid url leaves httpUrl null
            }
            val urlBuilder = httpUrl!!.newBuilder()
            // addQueryParameter percent-encodes the value; with lastPnId 42 the finished query
            // reads install_id=…&last_pn_id=42.
            urlBuilder.addQueryParameter(
                "install_id",
                AvSdkSettings(context).recentInstallId
            )

            urlBuilder.addQueryParameter(
                "last_pn_id",
                lastPnId.toString()
            )

            val urlWithParams = urlBuilder.build().toString()

            // Prepare the request object
            val client = okHttpClient.newBuilder().build()
            // The builder's default method is GET.
            val request = Request.Builder().url(urlWithParams).build()

            // Dispatch
            val response = client.newCall(request).execute()

            // Exit if we did not receive HTTP 200
            if (response.code != 200) {
                SdkLogger.logError(
                    String.format(
                        "PushNotificationGetRequest.sendPost(), server returned %s",
                        response.code
                    )
                )
                // The body is not read on this path, so the response is closed here to release its
                // connection.
                response.close()
                return null
            }

            val mapper = ObjectMapper()
            // The Kotlin module lets Jackson bind JSON to Kotlin classes through their
            // constructors.
            mapper.registerModule(KotlinModule.Builder().build())
            // string() reads the whole body and closes it; the reified readValue keeps the element
            // type, so the result is a List<PnDataV1> rather than a list of maps.
            return mapper.readValue<List<PnDataV1>>(response.body!!.string())
        } catch (e: Exception) {
            SdkLogger.logError(
                "PushNotificationGetRequest.sendPost()",
                e.fillInStackTrace())
        }
        // Reached only after an exception was caught and logged.
        return null
    }
}
