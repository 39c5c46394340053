/*
 * Camera information for the Camera1 API; it fixes api_version at 1 and adds a numeric camera id.
 */
package com.torroren.android.sdk.scan.session.avas

class Camera1ApiAvasCameraInfo(
    val id: Int,
    facing: Int,
    hasTorch: Boolean
) : AvasCameraInfo(1, facing, hasTorch)
