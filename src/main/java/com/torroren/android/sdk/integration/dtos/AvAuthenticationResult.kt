/*
 * Authenticity outcomes a scan reports as its authentication result.
 */
package com.torroren.android.sdk.integration.dtos

enum class AvAuthenticationResult {
    AUTHENTIC,
    COUNTERFEIT,
    CONTRADICTING_EVIDENCE,
    STANDARD_2D_CODE,
    UNSUPPORTED_LABEL,
    TIME_OUT,
    OTHER
}
