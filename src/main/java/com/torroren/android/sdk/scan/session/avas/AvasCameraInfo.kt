/*
 * Base description of a camera, serialized by Jackson with its subtype named through a type
 * property; each subclass fixes api_version.
 */
package com.torroren.android.sdk.scan.session.avas

import com.fasterxml.jackson.annotation.JsonTypeInfo

@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.EXISTING_PROPERTY,
    property = "type"
)
sealed class AvasCameraInfo(
    val api_version: Int,
    val facing: Int?,
    val has_torch: Boolean
)
