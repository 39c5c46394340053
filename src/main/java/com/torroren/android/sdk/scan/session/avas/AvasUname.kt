package com.torroren.android.sdk.scan.session.avas

data class AvasUname(
    val release: String, // Kernel version
    val sysname: String, // Operating system name (e.g., Linux)
    val machine: String, // Hardware identifier
    val version: String
)
