package com.torroren.android.sdk.scan.session.avas

import com.fasterxml.jackson.annotation.JsonTypeInfo.As as U_2
import com.fasterxml.jackson.annotation.JsonTypeInfo.Id as V_2
import com.fasterxml.jackson.annotation.JsonTypeInfo as X_2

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
