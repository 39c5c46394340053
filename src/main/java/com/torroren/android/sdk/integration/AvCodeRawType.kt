/*
 * Lists the raw code kinds QR and DM, plus an Undefined value.
 */
package com.torroren.android.sdk.integration

enum class AvCodeRawType {
    Undefined,
    QR,
    DM
}
