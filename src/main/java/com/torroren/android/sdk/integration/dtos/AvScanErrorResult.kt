/*
 * Serializable record of a scan error with an optional message and URL, copied into Intent extras
 * by AvScanErrorResultIntent.
 */
package com.torroren.android.sdk.integration.dtos

import com.torroren.android.sdk.integration.IAvScanDelegate

import java.io.Serializable
import java.net.URL

data class AvScanErrorResult(
        val scanError : IAvScanDelegate.AvScanError,
        val message: String?,
        val url: URL?
): Serializable
