/*
 * Round-trips an AvScanErrorResult through the extras of a wrapped Intent: addToIntent writes the
 * error, message and URL, and mapFromIntent reads them back. The error is cast to a non-null type,
 * so reading fails unless addToIntent has run on this intent first.
 */
package com.torroren.android.sdk.integration

import app.intent.IntentExtraAdapter
import app.intent.TypedIntentExtra
import app.intent.IntentExtra
import android.content.Intent
import java.net.MalformedURLException
import java.net.URL

class AvScanErrorResultIntent(private val intent: Intent) {

    enum class AvScanErrorResultIntentKeys(private val avIntentExtractor: IntentExtra) {
        SCAN_ERROR(IntentExtraAdapter(AvScanError::class.java)),
        MESSAGE(TypedIntentExtra(5)),
        URL(TypedIntentExtra(5));

        fun extract(intent: Intent) = avIntentExtractor.read(this, intent)
        fun put(intent: Intent, value: Any) = avIntentExtractor.write(this, intent, value)
    }

    fun addToIntent(avScanErrorResult: AvScanErrorResult) {
        AvScanErrorResultIntentKeys.SCAN_ERROR.put(intent, avScanErrorResult.scanError)
        avScanErrorResult.message?.let { AvScanErrorResultIntentKeys.MESSAGE.put(intent, avScanErrorResult.message.toString()) }
        avScanErrorResult.url?.let { AvScanErrorResultIntentKeys.URL.put(intent, avScanErrorResult.url.toString()) }
    }

    @Throws(MalformedURLException::class)
    fun mapFromIntent(): AvScanErrorResult {
        // The URL is stored as its string form and rebuilt here, which throws
        // MalformedURLException if the stored text is not a valid URL; an absent URL stays null.
        val url = (AvScanErrorResultIntentKeys.URL.extract(intent) as String?)?.let { URL(it) }
        return AvScanErrorResult(
            AvScanErrorResultIntentKeys.SCAN_ERROR.extract(intent) as AvScanError,
            AvScanErrorResultIntentKeys.MESSAGE.extract(intent) as String?,
            url
        )
    }
}
