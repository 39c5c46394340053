package com.torroren.android.sdk.integration

import java.io.Serializable
import java.net.URL

/**
 * Indicates an unrecoverable error during scanning.
 *
 * @param scanError The scan error that includes the error specification.
 * @param message A message with details of the error.
 * @param url An optional [URL].
 */
data class AvScanErrorResult(
    val scanError: AvScanError,
    val message: String?,
    val url: URL?
) : Serializable
