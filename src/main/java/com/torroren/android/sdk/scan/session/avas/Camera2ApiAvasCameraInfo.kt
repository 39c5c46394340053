/*
 * Holds a Camera2 camera's characteristics as read-only properties and passes API level 2, facing
 * and torch presence to AvasCameraInfo. Except id and hasTorch, every value is nullable.
 */
package com.torroren.android.sdk.scan.session.avas

import android.graphics.Rect
import android.util.Range
import android.util.Size

/**
 * The property names are in snake case, so the naming inspection is silenced; renaming them
 * changes their Kotlin names.
 */
@Suppress("PropertyName")
internal class Camera2ApiAvasCameraInfo(
    val id: String,
    facing: Int?,
    hasTorch: Boolean,
    val output_formats: IntArray?,
    val output_sizes_yuv420: Array<Size>?,
    val available_ae_modes: IntArray?,
    val selected_ae_mode: Int?,
    val available_af_modes: IntArray?,
    val selected_af_mode: Int?,
    val exposure_compensation_range: Range<Int>?,
    val exposure_compensation_step: String?,
    val exposure_time_range: Range<Long>?,
    val lens_info_minimum_focus_distance: Float?,
    val lens_info_hyperfocal_distance: Float?,
    val supports_fixed_focus_distance: Boolean?,
    val lens_info_available_apertures: FloatArray?,
    val lens_info_available_filter_densities: FloatArray?,
    val lens_info_available_focal_lengths: FloatArray?,
    val lens_info_available_optical_stabilization: IntArray?,
    val logical_multi_camera: Boolean?,
    val info_version: String?,
    val scaler_available_max_digital_zoom: Float?,
    val sensor_info_active_array_size: Rect?,
    val hardware_level: Int?
) : AvasCameraInfo(2, facing, hasTorch) // 2: Camera2 API
