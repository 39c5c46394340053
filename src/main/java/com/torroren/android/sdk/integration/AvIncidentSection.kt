/*
 * Lists the fields an incident report can show, handed as a list to avIncidentRequest.
 */
package com.torroren.android.sdk.integration

enum class AvIncidentSection {
    STATE,
    UPLOAD_PICTURE,
    WHERE_BUY_PRODUCT,
    EMAIL,
    NAME,
    COMMENT,
    COUNTRY,
    FREE_TEXT,
    PHONE,
    LOCATION,
    GPS,
    UPLOAD_MEDIA
}
