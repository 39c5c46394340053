/*
 * Result actions a scan result carries with its optional resultUrl.
 */
package com.torroren.android.sdk.integration.dtos

enum class AvScanResultAction {
   UNDEFINED,
   SKIP,
   STATIC,
   URL
}
