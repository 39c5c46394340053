/*
 * Reports build identifiers: this layer's fixed build code, version and commit hash, plus the
 * version and hash that CoreInfo and AvasClient report.
 */
package com.torroren.android.sdk.integration

import com.torroren.avas.AvasClient
import com.torroren.avcore.CoreInfo

object AvInfo {
    fun buildCode() = "10021"
    fun version() = "8.4.15"
    fun coreVersion(): String = CoreInfo.version()
    fun avasVersion(): String = AvasClient.version()

    fun gitHash() = "af5da7aae1c78e25a13545fcfbe2431c2ec0f791"
    fun coreGitHash(): String = CoreInfo.gitHash()
    fun avasGitHash(): String = AvasClient.gitHash()
}
