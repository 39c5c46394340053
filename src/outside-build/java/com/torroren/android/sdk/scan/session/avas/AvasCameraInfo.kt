package com.torroren.android.sdk.scan.session.avas

import j1.U_2
import j1.V_2
import j1.X_2

@X_2(
    use = V_2.NAME,
    include = U_2.EXISTING_PROPERTY,
    property = "type"
)
sealed class AvasCameraInfo(
    val api_version: Int,
    val facing: Int?,
    val has_torch: Boolean
)
