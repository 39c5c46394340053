/*
 * Defines the three runtime permissions onboarding can request, each pairing title and explanation
 * strings, an icon, a required flag and the manifest permission to ask for. The order of all sets
 * the order of the state array that defaultStates builds.
 */
package com.torroren.android.frontend

import android.Manifest
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Camera
import androidx.compose.material.icons.filled.Doorbell
import androidx.compose.material.icons.filled.LocationOn
import com.torroren.android.frontend.ui.onboarding.PermissionState

object Permissions {

    /**
     * Camera is the only permission marked required; location and notification are optional.
     */
    val camera = Permission(
        titleID = R.string.permission_camera_title_text,
        descriptionID = R.string.permission_camera_explanation_text,
        icon = Icons.Filled.Camera,
        required = true,
        manifestPermission = Manifest.permission.CAMERA
    )

    val location = Permission(
        titleID = R.string.permission_location_title_text,
        descriptionID = R.string.permission_location_explanation_text,
        icon = Icons.Filled.LocationOn,
        required = false,
        manifestPermission = Manifest.permission.ACCESS_FINE_LOCATION
    )

    val notification = Permission(
        titleID = R.string.permission_notification_title_text,
        descriptionID = R.string.permission_notification_explanation_text,
        icon = Icons.Filled.Doorbell,
        required = false,
        manifestPermission = Manifest.permission.POST_NOTIFICATIONS
    )

    val all = listOf(camera, location, notification)
}

/**
 * Each element maps to Undecided whatever its value, so index i of the array tracks permission i
 * of the list; an empty list gives an empty array.
 */
fun List<Permission>.defaultStates() = map { PermissionState.Undecided }.toTypedArray()
