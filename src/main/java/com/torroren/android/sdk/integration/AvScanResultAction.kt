/*
 * Scan result action values; AvScanResult parcels them by constant name.
 */
package com.torroren.android.sdk.integration

enum class AvScanResultAction {
    UNDEFINED, SKIP, STATIC, URL
}
