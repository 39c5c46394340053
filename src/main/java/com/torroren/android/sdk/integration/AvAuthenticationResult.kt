/*
 * Enumerates the outcomes an authentication can report, including error, timeout and cancellation
 * cases.
 */
package com.torroren.android.sdk.integration

enum class AvAuthenticationResult {
    AUTHENTIC,
    COUNTERFEIT,
    CONTRADICTING_EVIDENCE,
    STANDARD_2D_CODE,
    UNSUPPORTED_LABEL,
    TIME_OUT,
    OTHER,
    ERROR,
    CANCELED,
    AUTHENTIC_WITH_INCIDENTS,
    INACTIVE_CODE,
    INVALID_SIGNATURE,
}
