/*
 * Incident sections a scan result can list for follow-up.
 */
package com.torroren.android.sdk.integration.dtos

enum class AvIncidentSection {
    STATE,
    UPLOAD_PICTURE,
    WHERE_BUY_PRODUCT,
    EMAIL,
    NAME,
    COMMENT,
    COUNTRY
}
