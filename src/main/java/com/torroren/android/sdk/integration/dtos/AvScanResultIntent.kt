/*
 * Copies an AvScanResult field by field into the wrapped Intent's extras and rebuilds it from
 * them. A private enum gives every field a key constant that holds the IntentExtra storing it:
 * TypedIntentExtra entries for simple values and IntentExtraAdapter entries for the enums and the
 * incident list. addToIntent and mapFromIntent walk the same keys, so a new AvScanResult field
 * needs a key, a write and a read. Non-null fields are always written, and nullable ones only when
 * set.
 */
package com.torroren.android.sdk.integration.dtos

import android.content.Intent
import app.intent.IntentExtra
import app.intent.IntentExtraAdapter
import app.intent.TypedIntentExtra


class AvScanResultIntent(
    private val intent: Intent
) {

    /**
     * Each constant hands itself to its IntentExtra on put and extract, so a field's writer and
     * reader always share one extractor.
     */
    private enum class AvScanResultIntentKeys(private val avIntentExtractor: IntentExtra) {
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
         * Unlike the enum keys above it gets no class argument, and it stores the whole List of
         * incident sections.
         */
        INCIDENT_SECTION(IntentExtraAdapter());

        fun put(
            intent: Intent,
            value: Any
        ) = avIntentExtractor.put(this, intent, value)

        fun extract(intent: Intent): Any? = avIntentExtractor.extract(this, intent)
    }

    fun addToIntent(avScanResult: AvScanResult) {

        // isAuthentic, sessionId, authenticationResult, resultAction and campaignAction are
        // written unconditionally because AvScanResult declares them non-null.
        AvScanResultIntentKeys.IS_AUTHENTIC.put(intent, avScanResult.isAuthentic)


        AvScanResultIntentKeys.SESSION_ID.put(intent, avScanResult.sessionId)

        // Nullable fields are skipped when null, so their extras are simply absent from the
        // intent.
        if (avScanResult.slid != null) {
            AvScanResultIntentKeys.SLID.put(intent, avScanResult.slid)
        }

        if (avScanResult.codeRawType != null) {
            AvScanResultIntentKeys.CODE_RAW_TYPE.put(intent, avScanResult.codeRawType)
        }
        if (avScanResult.codeRawData != null) {
            AvScanResultIntentKeys.CODE_RAW_DATA.put(intent, avScanResult.codeRawData)
        }
        if (avScanResult.codeRawText != null) {
            AvScanResultIntentKeys.CODE_RAW_TEXT.put(intent, avScanResult.codeRawText)
        }
        AvScanResultIntentKeys.AUTHENTICATION_RESULT.put(intent, avScanResult.authenticationResult)

        // attestationToken, resultUrl and campaignUrl are var properties, which cannot be
        // smart-cast after a null check, so let captures the non-null value before writing it.
        avScanResult.attestationToken?.let {
            AvScanResultIntentKeys.ATTESTATION_TOKEN.put(intent, it)
        }

        AvScanResultIntentKeys.RESULT_ACTION.put(intent, avScanResult.resultAction)
        avScanResult.resultUrl?.let {
            AvScanResultIntentKeys.RESULT_URL.put(intent, it)
        }

        AvScanResultIntentKeys.CAMPAIGN_ACTION.put(intent, avScanResult.campaignAction)
        avScanResult.campaignUrl?.let {
            AvScanResultIntentKeys.CAMPAIGN_URL.put(intent, it)
        }

        // The list is handed over as is, so an empty list is still written, while only a null list
        // is skipped.
        if (avScanResult.incidentSections != null) {
            AvScanResultIntentKeys.INCIDENT_SECTION.put(intent, avScanResult.incidentSections)
        }
    }

    /**
     * Each extra is cast back to its AvScanResult type. The five mandatory fields use non-nullable
     * casts, so on an intent not filled by addToIntent they throw if extract returns null, while
     * nullable casts let optional extras be missing.
     */
    fun mapFromIntent(): AvScanResult {

        // The cast to Boolean unboxes the stored value, and a null from extract fails here rather
        // than defaulting to false.
        val isAuthentic =  AvScanResultIntentKeys.IS_AUTHENTIC.extract(intent) as Boolean
        val sessionId = AvScanResultIntentKeys.SESSION_ID.extract(intent) as String
        val slid = AvScanResultIntentKeys.SLID.extract(intent) as String?

        val codeRawType = AvScanResultIntentKeys.CODE_RAW_TYPE.extract(intent) as AvCodeRawType?
        val codeRawData = AvScanResultIntentKeys.CODE_RAW_DATA.extract(intent) as ByteArray?
        val codeRawText = AvScanResultIntentKeys.CODE_RAW_TEXT.extract(intent) as String?
        val authenticationResult =
            AvScanResultIntentKeys.AUTHENTICATION_RESULT.extract(intent) as AvAuthenticationResult

        val attestationToken = AvScanResultIntentKeys.ATTESTATION_TOKEN.extract(intent) as String?

        val resultAction = AvScanResultIntentKeys.RESULT_ACTION.extract(intent) as AvScanResultAction
        val resultUrl = AvScanResultIntentKeys.RESULT_URL.extract(intent) as String?

        val campaignAction =
            AvScanResultIntentKeys.CAMPAIGN_ACTION.extract(intent) as AvScanCampaignAction
        val campaignUrl = AvScanResultIntentKeys.CAMPAIGN_URL.extract(intent) as String?
        val incidentSections = AvScanResultIntentKeys.INCIDENT_SECTION.extract(intent) as List<AvIncidentSection>?

        return AvScanResult(
            isAuthentic = isAuthentic,
            sessionId = sessionId,
            slid = slid,
            codeRawType = codeRawType,
            codeRawData = codeRawData,
            codeRawText = codeRawText,
            authenticationResult = authenticationResult,
            attestationToken = attestationToken,
            resultAction = resultAction,
            resultUrl = resultUrl,
            campaignAction = campaignAction,
            campaignUrl = campaignUrl,
            incidentSections = incidentSections
        )
    }
}
