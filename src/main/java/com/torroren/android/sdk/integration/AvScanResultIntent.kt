/*
 * Copies an AvScanResult into an Intent's extras and reads it back, with one key per field.
 * addToIntent always writes the non-null fields, and writes each nullable field only when it is
 * present. mapFromIntent extracts every key and casts each value to the constructor's parameter
 * type. Each AvScanResultIntentKeys constant delegates put and extract to its own IntentExtra
 * handler, passing itself as the key. Both methods work on the same wrapped intent, so it must be
 * filled by addToIntent before mapFromIntent reads it.
 */
package com.torroren.android.sdk.integration

import app.intent.IntentExtra
import app.intent.IntentExtraAdapter
import android.content.Intent
import app.intent.TypedIntentExtra

/**
 * The wrapped intent is mutated by addToIntent and read by mapFromIntent.
 */
class AvScanResultIntent(
    private val intent: Intent
) {
    fun addToIntent(avScanResult: AvScanResult) {
        AvScanResultIntentKeys.IS_AUTHENTIC.put(intent, avScanResult.isAuthentic)
        AvScanResultIntentKeys.SESSION_ID.put(intent, avScanResult.sessionId)
        // Null fields are skipped because put accepts only a non-null Any; mapFromIntent casts
        // these keys to nullable types.
        avScanResult.slid?.let { AvScanResultIntentKeys.SLID.put(intent, it) }
        avScanResult.codeRawType?.let { AvScanResultIntentKeys.CODE_RAW_TYPE.put(intent, it) }
        avScanResult.codeRawData?.let { AvScanResultIntentKeys.CODE_RAW_DATA.put(intent, it) }
        avScanResult.codeRawText?.let { AvScanResultIntentKeys.CODE_RAW_TEXT.put(intent, it) }
        AvScanResultIntentKeys.AUTHENTICATION_RESULT.put(intent, avScanResult.authenticationResult)
        avScanResult.attestationToken?.let {
            AvScanResultIntentKeys.ATTESTATION_TOKEN.put(
                intent, it
            )
        }
        AvScanResultIntentKeys.RESULT_ACTION.put(intent, avScanResult.resultAction)
        avScanResult.resultUrl?.let { AvScanResultIntentKeys.RESULT_URL.put(intent, it) }
        AvScanResultIntentKeys.CAMPAIGN_ACTION.put(intent, avScanResult.campaignAction)
        avScanResult.campaignUrl?.let { campaignUrl ->
            AvScanResultIntentKeys.CAMPAIGN_URL.put(
                intent, campaignUrl
            )
        }
        // The whole list, including any null elements, is handed to a single key.
        avScanResult.incidentSections?.let { AvScanResultIntentKeys.INCIDENT_SECTION.put(intent, it) }
    }

    /**
     * Despite the nullable return type, this always builds a result or throws; a cast to a
     * non-null type fails if that key's extract gives null or another type.
     */
    fun mapFromIntent(): AvScanResult? {
        return AvScanResult(
            AvScanResultIntentKeys.IS_AUTHENTIC.extract(intent) as Boolean,
            AvScanResultIntentKeys.SESSION_ID.extract(intent) as String,
            AvScanResultIntentKeys.SLID.extract(intent) as String?,
            AvScanResultIntentKeys.CODE_RAW_TYPE.extract(intent) as AvCodeRawType?,
            AvScanResultIntentKeys.CODE_RAW_DATA.extract(intent) as ByteArray?,
            AvScanResultIntentKeys.CODE_RAW_TEXT.extract(intent) as String?,
            AvScanResultIntentKeys.AUTHENTICATION_RESULT.extract(intent) as AvAuthenticationResult,
            AvScanResultIntentKeys.ATTESTATION_TOKEN.extract(intent) as String?,
            AvScanResultIntentKeys.RESULT_ACTION.extract(intent) as AvScanResultAction,
            AvScanResultIntentKeys.RESULT_URL.extract(intent) as String?,
            AvScanResultIntentKeys.CAMPAIGN_ACTION.extract(intent) as AvScanCampaignAction,
            AvScanResultIntentKeys.CAMPAIGN_URL.extract(intent) as String?,
            AvScanResultIntentKeys.INCIDENT_SECTION.extract(intent) as List<AvIncidentSection>?
        )
    }

    /**
     * Each constant pairs a key with the handler that stores and reads its value.
     */
    enum class AvScanResultIntentKeys constructor(private val avIntentExtractor: IntentExtra) {
        IS_AUTHENTIC(TypedIntentExtra(1)),
        SESSION_ID(TypedIntentExtra(5)),
        SLID(TypedIntentExtra(5)),
        CODE_RAW_TYPE(IntentExtraAdapter(AvCodeRawType::class.java)),
        CODE_RAW_DATA(TypedIntentExtra(2)),
        CODE_RAW_TEXT(TypedIntentExtra(5)),
        AUTHENTICATION_RESULT(IntentExtraAdapter(AvAuthenticationResult::class.java)),
        ATTESTATION_TOKEN(TypedIntentExtra(5)),
        RESULT_ACTION(IntentExtraAdapter(AvScanResultAction::class.java)),
        RESULT_URL(TypedIntentExtra(5)),
        CAMPAIGN_ACTION(IntentExtraAdapter(AvScanCampaignAction::class.java)),
        CAMPAIGN_URL(TypedIntentExtra(5)),
        /**
         * Unlike the enum keys, this handler is built without a class argument.
         */
        INCIDENT_SECTION(IntentExtraAdapter());

        /**
         * The untyped value is returned unchanged, leaving the cast to the caller.
         */
        fun extract(intent: Intent): Any? {
            return avIntentExtractor.extract(this, intent)
        }

        /**
         * The constant passes itself to the handler, so the key identity comes from the enum
         * entry.
         */
        fun put(intent: Intent, value: Any) {
            avIntentExtractor.put(this, intent, value)
        }
    }
}
