/*
 * Writes an AvScanErrorResult into the wrapped Intent's extras and rebuilds one from them. Each
 * field has a private key constant that owns the IntentExtra used to store and fetch it.
 * addToIntent writes through those keys and mapFromIntent reads the same ones, so the two must
 * change together. The URL is stored as its string form and parsed again on the way out.
 */
package com.torroren.android.sdk.integration.dtos

import android.content.Intent
import app.intent.IntentExtra
import app.intent.IntentExtraAdapter
import app.intent.TypedIntentExtra

import com.torroren.android.sdk.integration.IAvScanDelegate

import java.net.MalformedURLException
import java.net.URL

class AvScanErrorResultIntent(
    private val intent: Intent
) {

    /**
     * Each constant passes itself to its extractor on put and extract, so a field is always
     * written and read through the same IntentExtra.
     */
    private enum class AvScanErrorResultIntentKeys(private val avIntentExtractor: IntentExtra){

        SCAN_ERROR(IntentExtraAdapter(IAvScanDelegate.AvScanError::class.java)),
        MESSAGE(TypedIntentExtra(5)),
        URL(TypedIntentExtra(5));

        fun put(
            intent: Intent,
            value: Any
        ) = avIntentExtractor.put(this, intent, value)

        fun extract(intent: Intent): Any? = avIntentExtractor.extract(this, intent)
    }

    fun addToIntent(avScanErrorResult: AvScanErrorResult) {

        AvScanErrorResultIntentKeys.SCAN_ERROR.put(intent, avScanErrorResult.scanError)

        // Message and URL are written only when present, and the reader casts them to nullable
        // types so that missing extras are accepted.
        if (avScanErrorResult.message != null) {
            AvScanErrorResultIntentKeys.MESSAGE.put(intent, avScanErrorResult.message.toString())
        }
        if (avScanErrorResult.url != null) {
            AvScanErrorResultIntentKeys.URL.put(intent, avScanErrorResult.url.toString())
        }
    }

    @Throws(MalformedURLException::class)
    fun mapFromIntent(): AvScanErrorResult {

        val urlString = AvScanErrorResultIntentKeys.URL.extract(intent) as String?
        val url = if (urlString != null) {
            // Rebuilding the URL throws MalformedURLException if the stored text is not a valid
            // URL, which is why mapFromIntent declares it.
            URL(urlString)
        } else {
            null
        }

        // This cast is non-nullable, so if extract yields null here because the intent holds no
        // scan error, it throws instead of producing a result.
        val sessionId = AvScanErrorResultIntentKeys.SCAN_ERROR.extract(intent) as IAvScanDelegate.AvScanError

        val message = AvScanErrorResultIntentKeys.MESSAGE.extract(intent) as String?

        return AvScanErrorResult(
            scanError = sessionId,
            message = message,
            url = url
        )
    }
}
