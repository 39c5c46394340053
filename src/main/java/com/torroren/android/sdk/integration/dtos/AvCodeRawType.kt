/*
 * Kinds of raw code a scan result can record.
 */
package com.torroren.android.sdk.integration.dtos

enum class AvCodeRawType {
    Undefined,
    QR,
    DM
}
