/*
 * Carries the outcome of one scan across components by flattening every field into an Android
 * Parcel and rebuilding it. writeToParcel and Creator.createFromParcel must stay in lockstep,
 * because the reader consumes values strictly in the writer's order. Each nullable enum or list is
 * preceded by a 0/1 presence int, and enums travel as their constant names. CREATOR exposes the
 * Creator to the platform's Parcelable lookup.
 */
package com.torroren.android.sdk.integration

import android.os.Parcel
import android.os.Parcelable

data class AvScanResult(
    val isAuthentic: Boolean,
    val sessionId: String,
    val slid: String?,
    val codeRawType: AvCodeRawType?,
    val codeRawData: ByteArray?,
    val codeRawText: String?,
    var authenticationResult: AvAuthenticationResult,
    var attestationToken: String?,
    val resultAction: AvScanResultAction,
    var resultUrl: String?,
    val campaignAction: AvScanCampaignAction,
    var campaignUrl: String?,
    val incidentSections: List<AvIncidentSection?>?,
) : Parcelable {
    /**
     * Zero declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isAuthentic) 1 else 0)
        out.writeString(sessionId)
        out.writeString(slid)
        // The presence flag comes first so the reader knows whether a name string follows.
        out.writeInt(if (codeRawType == null) 0 else 1)
        codeRawType?.run { out.writeString(codeRawType.name) }
        // writeByteArray encodes null itself, and createByteArray on the reading side returns null
        // for it, so no separate flag is needed.
        out.writeByteArray(codeRawData)
        out.writeString(codeRawText)
        // Enums are stored by constant name, so renaming a constant makes valueOf throw when
        // reading older data.
        out.writeString(authenticationResult.name)
        out.writeString(attestationToken)
        out.writeString(resultAction.name)
        out.writeString(resultUrl)
        out.writeString(campaignAction.name)
        out.writeString(campaignUrl)
        // Layout is flag, size, then a flag plus optional name per element; a list holding one
        // section and one null writes 1, 2, 1, the name, 0.
        out.writeInt(if (incidentSections == null) 0 else 1)
        if (incidentSections != null) {
            out.writeInt(incidentSections.size)
            for (section in incidentSections) {
                out.writeInt(if (section == null) 0 else 1)
                section?.run { out.writeString(section.name) }
            }
        }
    }

    class Creator : Parcelable.Creator<AvScanResult> {
        override fun createFromParcel(parcel: Parcel): AvScanResult {
            val isAuthentic = parcel.readInt() != 0
            // The writer always writes a non-null sessionId here, so a null read throws.
            val sessionId = parcel.readString()!!
            val slid = parcel.readString()
            val codeRawType = if (parcel.readInt() == 0) null else AvCodeRawType.valueOf(
                parcel.readString()!!
            )
            val codeRawData = parcel.createByteArray()
            val codeRawText = parcel.readString()
            val authenticationResult = AvAuthenticationResult.valueOf(parcel.readString()!!)
            val attestationToken = parcel.readString()
            val resultAction = AvScanResultAction.valueOf(parcel.readString()!!)
            val resultUrl = parcel.readString()
            val campaignAction = AvScanCampaignAction.valueOf(parcel.readString()!!)
            val campaignUrl = parcel.readString()
            // A null count keeps the list null, which distinguishes a missing list from an empty
            // one written as flag 1 and size 0.
            val incidentSectionCount = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val incidentSections: ArrayList<AvIncidentSection?>? =
                incidentSectionCount?.let { ArrayList(it) }
            incidentSections?.run {
                // The count cannot be null here, since the list exists only when a count was read.
                for (i in 0 until incidentSectionCount!!) {
                    val hasSection = parcel.readInt() != 0
                    if (hasSection) {
                        add(AvIncidentSection.valueOf(parcel.readString()!!))
                    } else {
                        add(null)
                    }
                }
            }
            return AvScanResult(
                isAuthentic, sessionId, slid, codeRawType, codeRawData, codeRawText,
                authenticationResult, attestationToken, resultAction, resultUrl, campaignAction,
                campaignUrl, incidentSections
            )
        }

        /**
         * Required by Parcelable.Creator; it yields an array of the given length filled with
         * nulls.
         */
        override fun newArray(size: Int): Array<AvScanResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field on AvScanResult, which Android's Parcelable
         * lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AvScanResult> = Creator()
    }
}
