package com.torroren.android.sdk.brand.pushnotification

import android.content.Context
import com.torroren.android.sdk.common.device.DeviceInfo
import com.torroren.android.sdk.common.http.BaseHttpRequest
import com.torroren.android.sdk.common.log.ErrorLogger
import com.torroren.android.sdk.core.config.CheckIfReal
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import g.r
import g.y
import org.androidannotations.annotations.AfterInject
import org.androidannotations.annotations.EBean

@EBean(scope = EBean.Scope.Singleton)
open class PushNotificationGetRequest : BaseHttpRequest() {

    @AfterInject
    override fun afterInject() {
        super.afterInject()
    }

    fun getPushNotifications(context: Context, lastPnId: Long): List<PNData>? {

        try {
            // Compute the URL
            val _urlKey = String.format(
                "%s/api/v1/notifications",
                //a configuration, according to if staging or production version is running
                when (CheckIfReal.getCheckIfReal().environment) {
                    CheckIfReal.production -> "https://pushnotification.example"
                    CheckIfReal.testing -> "https://testing-pushnotification.example"
                    else -> "https://staging-pushnotification.example" })

            // Parse the base url from the string key, and append query parameters
            var httpUrl: r? = null
            try {
                httpUrl = r.c(_urlKey)
            } catch (e: IllegalArgumentException) {
                // an invalid url leaves httpUrl null
            }
            val urlBuilder = httpUrl!!.h()
            urlBuilder.a(
                "install_id",
                (DeviceInfo.getInstance(context) as DeviceInfo).installId()
            )

            urlBuilder.a(
                "last_pn_id",
                lastPnId.toString()
            )

            val urlWithParams = urlBuilder.a().toString()

            // Prepare the request object
            val client = okHttpClient.k().a()
            val request = y.a().b(urlWithParams).a()

            // Dispatch
            val response = client.a(request).c()

            // Exit if we did not receive HTTP 200
            if (response.k() != 200) {
                ErrorLogger.logError(
                    String.format(
                        "PushNotificationGetRequest.sendPost(), server returned %s",
                        response.c().toString()
                    )
                )
                return null
            }

            val mapper = ObjectMapper()
            mapper.registerModule(KotlinModule())
        } catch (e: Exception) {
            ErrorLogger.logError(
                "PushNotificationGetRequest.sendPost()",
                e.fillInStackTrace())
        }
        return null
    }
}
